/*
 * Router task that sets a Wi-Fi timer, sending type and time from the first two arguments on
 * either route. The cloud form also adds the login token and router id when both are known, and
 * the local command is router.setWifiTimer.
 */
package com.qihoo.srouter.task;

import android.content.Context;

import com.qihoo.srouter.model.RouterInfo;
import com.qihoo.srouter.model.UserInfo;
import com.qihoo.srouter.util.OnlineManager;

import java.util.TreeMap;

public class SetWifiTimerTask extends RouterTask {

	public SetWifiTimerTask(Context context) {
		super(context);
	}
	@Override
	public String getApiPath() {
		return "router/setWifiTimer";
	}
	@Override
	public TreeMap buildLocalParams(String... args) {
		TreeMap<String, String> params = new TreeMap<String, String>();
		params.put("type", args[0]);
		params.put("time", args[1]);
		return params;
	}
	@Override
	public TreeMap buildRemoteParams(String... args) {
		UserInfo userInfo = OnlineManager.getUserInfo(getContext());
		RouterInfo routerInfo = OnlineManager.getCurrentRouterInfo(getContext());
		TreeMap<String, String> params = new TreeMap<String, String>();
		params.put("type", args[0]);
		params.put("time", args[1]);
		// Missing user or router info leaves out qt and router_id instead of failing.
		if (userInfo != null && routerInfo != null) {
			params.put("qt", userInfo.getQt());
			params.put("router_id", routerInfo.getRouterId());
		}
		return params;
	}
}
