/*
 * Requests acceleration for one device, identified by the MAC in params[0], through
 * device/accelerateDevice. The remote parameter map also gets the user's qt and the current router
 * id. The reply becomes a JSONObject after the base class's own response handling has run.
 */
package com.qihoo.srouter.task;

import android.content.Context;

import com.qihoo.srouter.model.RouterInfo;
import com.qihoo.srouter.model.UserInfo;
import com.qihoo.srouter.util.JsonUtil;
import com.qihoo.srouter.util.OnlineManager;

import java.util.TreeMap;

import org.json.JSONObject;

/**
 * 设备加速
 */
public class AccelerateDeviceTask extends RouterTask {
	@Override
	protected Object parseResponse(int errcode, String errmsg, Object data) {
		return parseJson(errcode, errmsg, data);
	}

	public AccelerateDeviceTask(Context context) {
		super(context);
	}

	@Override
	public TreeMap buildLocalParams(String... params) {
		TreeMap map = new TreeMap();
		map.put("mac", params[0]);
		return map;
	}

	@Override
	public TreeMap buildRemoteParams(String... params) {
		TreeMap map = new TreeMap();
		map.put("mac", params[0]);
		// qt and router_id are added together or not at all: if either the logged-in user or the
		// current router is unknown, the map holds only the MAC.
		UserInfo ui = OnlineManager.getUserInfo(getContext());
		RouterInfo ri = OnlineManager.getCurrentRouterInfo(getContext());
		if (ui != null && ri != null) {
			map.put("qt", ui.getQt());
			map.put("router_id", ri.getRouterId());
		}
		return map;
	}

	@Override
	public String getApiPath() {
		return "device/accelerateDevice";
	}

	protected JSONObject parseJson(int errcode, String errmsg, Object data) {
		super.parseResponse(errcode, errmsg, data);

		return JsonUtil.asJsonObject(data);
	}
}
