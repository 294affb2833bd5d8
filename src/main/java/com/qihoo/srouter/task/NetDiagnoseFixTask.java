/*
 * Asks the router to repair a diagnosed network problem via router/netDiagnoseFix, sending the
 * task named in params[0], and reports success as a Boolean.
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

public class NetDiagnoseFixTask extends RouterTask {

	@Override
	protected Object parseResponse(int errcode, String errmsg, Object data) {
		return parseSuccess(errcode, errmsg, data);
	}

	public NetDiagnoseFixTask(Context context) {
		super(context);
	}

	protected Boolean parseSuccess(int errcode, String errmsg, Object data) {
		super.parseResponse(errcode, errmsg, data);

		JSONObject retJsonObj = JsonUtil.asJsonObject(data);
		Logger.debug("ExceptionFixTask", "doPostExecute, ret jsonObj = " + retJsonObj);
		// Success only when the reply is a JSON object whose r field is 0. A missing r defaults to
		// -1, so {} or a non-object reply gives false. The base parseResponse runs first either
		// way.
		if (null != retJsonObj && retJsonObj.optInt("r", -1) == 0) {
			return true;
		} else {
			return false;
		}
	}

	@Override
	public TreeMap buildLocalParams(String... params) {
		TreeMap map = new TreeMap();
		map.put("task", params[0]);
		return map;
	}

	@Override
	public TreeMap buildRemoteParams(String... params) {
		TreeMap map = new TreeMap();
		map.put("task", params[0]);
		UserInfo ui = OnlineManager.getUserInfo(getContext());
		RouterInfo ri = OnlineManager.getCurrentRouterInfo(getContext());
		// qt and router_id are added only as a pair.
		if (ui != null && ri != null) {
			map.put("router_id", ri.getRouterId());
			map.put("qt", ui.getQt());
		}
		return map;
	}

	@Override
	public String getApiPath() {
		return "router/netDiagnoseFix";
	}
}
