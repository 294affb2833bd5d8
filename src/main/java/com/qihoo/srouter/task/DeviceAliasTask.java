/*
 * Assigns an alias to a device MAC through device/setDevAlias. Both builders read alias from
 * params[0] and mac from params[1]. The remote builder also attaches qt and router_id when the
 * user and current router are both known.
 */
package com.qihoo.srouter.task;

import android.content.Context;

import com.qihoo.srouter.model.RouterInfo;
import com.qihoo.srouter.model.UserInfo;
import com.qihoo.srouter.util.OnlineManager;

import java.util.TreeMap;

public class DeviceAliasTask extends RouterTask {

	public DeviceAliasTask(Context context) {
		super(context);

	}

	@Override
	public TreeMap buildLocalParams(String... params) {
		TreeMap<String, Object> prms = new TreeMap<String, Object>();
		// Argument order is alias first, then MAC; swapping them sends the MAC as the alias, and
		// fewer than two arguments throws ArrayIndexOutOfBoundsException.
		prms.put("alias", params[0]);
		prms.put("mac", params[1]);

		return prms;
	}

	@Override
	public TreeMap buildRemoteParams(String... params) {
		TreeMap<String, Object> prms = new TreeMap<String, Object>();
		prms.put("alias", params[0]);
		prms.put("mac", params[1]);
		UserInfo userInfo = OnlineManager.getUserInfo(getContext());
		RouterInfo routerInfo = OnlineManager.getCurrentRouterInfo(getContext());
		// If either lookup returns null, only alias and mac are sent.
		if (userInfo != null && routerInfo != null) {
			prms.put("qt", userInfo.getQt());
			prms.put("router_id", routerInfo.getRouterId());
		}
		return prms;
	}

	@Override
	public String getApiPath() {
		return "device/setDevAlias";
	}

}
