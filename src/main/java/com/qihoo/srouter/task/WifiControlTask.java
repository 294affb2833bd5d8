/*
 * Switches router Wi-Fi through a fixed URL, building a single parameter map as a direct
 * BaseUrlTask. params[0] is always sent as sw. qt and router_id are added only when the user and
 * router are known. So are the optional type from params[1] and the router's getWifiStatus and
 * getWifiStatus5g values, as sw_2g and sw_5g.
 */
package com.qihoo.srouter.task;

import android.content.Context;

import com.qihoo.srouter.model.RouterInfo;
import com.qihoo.srouter.model.UserInfo;
import com.qihoo.srouter.util.OnlineManager;

import java.util.TreeMap;

public class WifiControlTask extends BaseUrlTask {

	public WifiControlTask(Context context) {
		super(context);
	}

	@Override
	protected String getUrl() {
		return "https://api.service.example:80/".concat("router/wifiControl");
	}

	@Override
	protected TreeMap buildParams(String... params) {
		TreeMap<String, Object> prms = new TreeMap<String, Object>();
		prms.put("sw", params[0]);
		UserInfo userInfo = OnlineManager.getUserInfo(getContext());
		RouterInfo routerInfo = OnlineManager.getCurrentRouterInfo(getContext());
		if (userInfo != null && routerInfo != null) {
			prms.put("qt", userInfo.getQt());
			prms.put("router_id", routerInfo.getRouterId());
			// type is only sent when a second argument is passed; a single-argument call omits it.
			if (params != null && params.length > 1) {
				prms.put("type", params[1]);
			}
			prms.put("sw_2g", String.valueOf(routerInfo.getWifiStatus()));
			prms.put("sw_5g", String.valueOf(routerInfo.getWifiStatus5g()));
		}
		return prms;
	}

}
