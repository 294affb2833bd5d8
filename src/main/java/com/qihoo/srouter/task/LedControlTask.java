/*
 * Sets the router LED switch via router/ledControl, with the switch value taken from params[0] in
 * both builders; the remote builder also adds qt and router_id when the user and current router
 * are known.
 */
package com.qihoo.srouter.task;

import android.content.Context;

import com.qihoo.srouter.model.RouterInfo;
import com.qihoo.srouter.model.UserInfo;
import com.qihoo.srouter.util.OnlineManager;

import java.util.TreeMap;

public class LedControlTask extends RouterTask {

	public LedControlTask(Context context) {
		super(context);
	}

	@Override
	public TreeMap buildLocalParams(String... params) {
		TreeMap<String, Object> prms = new TreeMap<String, Object>();
		// An empty params array throws ArrayIndexOutOfBoundsException.
		prms.put("sw", params[0]);
		return prms;
	}

	@Override
	public TreeMap buildRemoteParams(String... params) {
		TreeMap<String, Object> prms = new TreeMap<String, Object>();
		prms.put("sw", params[0]);
		UserInfo userInfo = OnlineManager.getUserInfo(getContext());
		RouterInfo routerInfo = OnlineManager.getCurrentRouterInfo(getContext());
		if (userInfo != null && routerInfo != null) {
			prms.put("qt", userInfo.getQt());
			prms.put("router_id", routerInfo.getRouterId());
		}
		return prms;
	}

	@Override
	public String getApiPath() {
		return "router/ledControl";
	}

}
