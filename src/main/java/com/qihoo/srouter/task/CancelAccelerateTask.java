/*
 * Cancels device acceleration through device/cancelAccelerate and returns the reply as a
 * JSONObject after the base class handles it. No per-call arguments are read: the local map is
 * empty, and the remote one carries only the user's qt and the current router id.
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
 * 取消设备加速
 */
public class CancelAccelerateTask extends RouterTask {
	@Override
	protected Object parseResponse(int errcode, String errmsg, Object data) {
		return parseJson(errcode, errmsg, data);
	}

	public CancelAccelerateTask(Context context) {
		super(context);
	}

	@Override
	public TreeMap buildLocalParams(String... params) {
		return new TreeMap();
	}

	@Override
	public TreeMap buildRemoteParams(String... params) {
		TreeMap map = new TreeMap();

		UserInfo ui = OnlineManager.getUserInfo(getContext());
		RouterInfo ri = OnlineManager.getCurrentRouterInfo(getContext());
		// Both lookups must succeed; if either returns null the remote map stays empty.
		if (ui != null && ri != null) {
			map.put("qt", ui.getQt());
			map.put("router_id", ri.getRouterId());
		}
		return map;
	}

	@Override
	public String getApiPath() {
		return "device/cancelAccelerate";
	}

	protected JSONObject parseJson(int errcode, String errmsg, Object data) {
		super.parseResponse(errcode, errmsg, data);

		return JsonUtil.asJsonObject(data);
	}

}
