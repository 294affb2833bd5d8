/*
 * Reads the router's broken-network state by calling router/getRouterInfo with dynamic_info set to
 * 1 and copying stat_breakdown from the reply into a RouterInfo. Both parameter builders send the
 * same flag; the remote one also adds qt and router_id when the user and the router are known.
 */
package com.qihoo.srouter.task;

import android.content.Context;

import com.qihoo.srouter.model.RouterInfo;
import com.qihoo.srouter.model.UserInfo;
import com.qihoo.srouter.util.JsonUtil;
import com.qihoo.srouter.util.Logger;
import com.qihoo.srouter.util.OnlineManager;

import java.util.TreeMap;

import org.json.JSONObject;

/**
 * 获取路由器的断网状态
 */
public class DiagnosisNetworkTask extends RouterTask {

	@Override
	protected Object parseResponse(int errcode, String errmsg, Object data) {
		return parseRouterInfo(errcode, errmsg, data);
	}

	public DiagnosisNetworkTask(Context context) {
		super(context);
        setSilent(true);
	}

	protected RouterInfo parseRouterInfo(int errcode, String errmsg, Object data) {
		super.parseResponse(errcode, errmsg, data);

		JSONObject jsonObj = JsonUtil.asJsonObject(data);
		RouterInfo ri = null;
		Logger.debug("DiagnosisNetworkTask", "DiagnosisNetworkTask, ret jsonObj = " + jsonObj);
		// A non-object reply gives null. An object without dynamic_info gives a RouterInfo whose
		// breakdown state is left unset.
		if (jsonObj != null) {
			ri = new RouterInfo();
			JSONObject dynamic_info_json = jsonObj.optJSONObject("dynamic_info");
			if (null != dynamic_info_json) {
				// stat_breakdown defaults to 1 when it is absent or not a number; for example,
				// {"dynamic_info":{}} stores 1.
				ri.setStatBreakdown(dynamic_info_json.optInt("stat_breakdown", 1));
			}
		}
		return ri;
	}

	@Override
	public TreeMap buildLocalParams(String... params) {
		TreeMap map = new TreeMap();
		map.put("dynamic_info", "1");
		return map;
	}

	@Override
	public TreeMap buildRemoteParams(String... params) {
		UserInfo ui = OnlineManager.getUserInfo(getContext());
		RouterInfo ri = OnlineManager.getCurrentRouterInfo(getContext());

		TreeMap map = new TreeMap();
		map.put("dynamic_info", "1");

		if (ui != null && ri != null) {
			map.put("qt", ui.getQt());
			map.put("router_id", ri.getRouterId());
		}
		return map;
	}

	@Override
	public String getApiPath() {
		return "router/getRouterInfo";
	}
}
