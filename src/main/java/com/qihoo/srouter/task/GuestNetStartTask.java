/*
 * Router task that starts the guest network, sending the first argument as waittime on either
 * route. The cloud form also adds the login token and router id when both are known. RouterTask
 * picks the route, and the local command comes from the path as device.guestNetStart.
 */
package com.qihoo.srouter.task;

import android.content.Context;

import com.qihoo.srouter.model.RouterInfo;
import com.qihoo.srouter.model.UserInfo;
import com.qihoo.srouter.util.OnlineManager;

import java.util.TreeMap;

public class GuestNetStartTask extends RouterTask {

	public GuestNetStartTask(Context context) {
		super(context);
	}
	@Override
	public TreeMap buildLocalParams(String... args) {
		TreeMap<String, String> params = new TreeMap<String, String>();
		params.put("waittime", args[0]);
		return params;
	}

	@Override
	public TreeMap buildRemoteParams(String... args) {
		TreeMap<String, String> params = new TreeMap<String, String>();
		params.put("waittime", args[0]);
		UserInfo userInfo = OnlineManager.getUserInfo(getContext());
		RouterInfo routerInfo = OnlineManager.getCurrentRouterInfo(getContext());
		if (userInfo != null && routerInfo != null) {
			params.put("qt", userInfo.getQt());
			params.put("router_id", routerInfo.getRouterId());
		}
		return params;
	}
	@Override
	public String getApiPath() {
		return "device/guestNetStart";
	}
}
