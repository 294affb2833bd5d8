/*
 * Sets a switch on the router via router/setCommonSW, taking the switch type and its value as the
 * first two string arguments of both parameter builders; the remote variant also adds the user's
 * qt and the current router id when both are known.
 */
package com.qihoo.srouter.task;

import android.content.Context;

import com.qihoo.srouter.model.RouterInfo;
import com.qihoo.srouter.model.UserInfo;
import com.qihoo.srouter.util.OnlineManager;

import java.util.TreeMap;

public class CommonSwitchTask extends RouterTask {

	public CommonSwitchTask(Context context) {
		super(context);

	}

	@Override
	public TreeMap buildLocalParams(String... params) {
		// params must hold at least two values, type then sw; fewer throws
		// ArrayIndexOutOfBoundsException.
		TreeMap<String, Object> prms = new TreeMap<String, Object>();
		prms.put("type", params[0]);
		prms.put("sw", params[1]);
		return prms;
	}

	@Override
	public TreeMap buildRemoteParams(String... params) {
		TreeMap<String, Object> prms = new TreeMap<String, Object>();
		prms.put("type", params[0]);
		prms.put("sw", params[1]);
		UserInfo userInfo = OnlineManager.getUserInfo(getContext());
		RouterInfo routerInfo = OnlineManager.getCurrentRouterInfo(getContext());
		// qt and router_id are added together or not at all.
		if (userInfo != null && routerInfo != null) {
			prms.put("qt", userInfo.getQt());
			prms.put("router_id", routerInfo.getRouterId());
		}
		return prms;
	}

	@Override
	public String getApiPath() {
		return "router/setCommonSW";
	}

}
