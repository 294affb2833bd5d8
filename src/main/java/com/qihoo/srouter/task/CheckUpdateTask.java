/*
 * Sends the current router's name as rom_version and its uptime as dev to the system/checkUpdate
 * path. The local builder sends only these two values. The remote builder also adds the user's qt
 * and the router id. The response payload comes back as a JSONObject.
 */
package com.qihoo.srouter.task;

import android.content.Context;

import com.qihoo.srouter.model.RouterInfo;
import com.qihoo.srouter.model.UserInfo;
import com.qihoo.srouter.util.JsonUtil;
import com.qihoo.srouter.util.OnlineManager;

import java.util.TreeMap;

import org.json.JSONObject;

public class CheckUpdateTask extends RouterTask {

	public CheckUpdateTask(Context context) {
		super(context);
	}

	@Override
	protected Object parseResponse(int code, String msg, Object vdata) {
		return parseJson(code, msg, vdata);
	}

	/**
	 * Runs the base parsing first so its handling of code and msg still happens, then returns
	 * vdata converted by JsonUtil.asJsonObject.
	 */
	protected JSONObject parseJson(int code, String msg, Object vdata) {
		super.parseResponse(code, msg, vdata);
		return JsonUtil.asJsonObject(vdata);
	}

	@Override
	public TreeMap buildLocalParams(String... params) {
		TreeMap<String, Object> prms = new TreeMap<String, Object>();
		RouterInfo routerInfo = OnlineManager.getCurrentRouterInfo(getContext());
		// Without a current router the caller receives an empty map rather than null.
		if (routerInfo != null) {
			prms.put("rom_version", routerInfo.getRouterName());
			prms.put("dev", String.valueOf(routerInfo.getUptime()));
		}
		return prms;
	}

	@Override
	public TreeMap buildRemoteParams(String... params) {
		TreeMap<String, Object> prms = new TreeMap<String, Object>();
		UserInfo userInfo = OnlineManager.getUserInfo(getContext());
		RouterInfo routerInfo = OnlineManager.getCurrentRouterInfo(getContext());
		// All four keys depend on both lookups; if either the user or the router is unknown an
		// empty map is returned.
		if (userInfo != null && routerInfo != null) {
			prms.put("qt", userInfo.getQt());
			prms.put("router_id", routerInfo.getRouterId());
			prms.put("rom_version", routerInfo.getRouterName());
			prms.put("dev", String.valueOf(routerInfo.getUptime()));
		}
		return prms;
	}

	@Override
	public String getApiPath() {
		return "system/checkUpdate";
	}

}
