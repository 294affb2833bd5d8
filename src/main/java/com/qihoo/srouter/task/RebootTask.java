/*
 * Requests a router reboot via router/reboot. The local builder returns null, while the remote
 * builder sends the user's qt and the current router id, or an empty map if either is unknown.
 */
package com.qihoo.srouter.task;

import android.content.Context;

import com.qihoo.srouter.model.RouterInfo;
import com.qihoo.srouter.model.UserInfo;
import com.qihoo.srouter.util.OnlineManager;

import java.util.TreeMap;

public class RebootTask extends RouterTask {

	public RebootTask(Context context) {
		super(context);
	}

	@Override
	public TreeMap buildLocalParams(String... params) {
		return null;
	}

	@Override
	public TreeMap buildRemoteParams(String... params) {
		TreeMap<String, Object> prms = new TreeMap<String, Object>();
		UserInfo userInfo = OnlineManager.getUserInfo(getContext());
		RouterInfo routerInfo = OnlineManager.getCurrentRouterInfo(getContext());
		// qt and router_id are added as a pair, so the map is never partly filled.
		if (userInfo != null && routerInfo != null) {
			prms.put("qt", userInfo.getQt());
			prms.put("router_id", routerInfo.getRouterId());
		}
		return prms;
	}

	@Override
	public String getApiPath() {
		return "router/reboot";
	}

}
