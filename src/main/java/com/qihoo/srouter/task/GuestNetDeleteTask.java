/*
 * Removes a device, identified by the MAC in params[0], from the guest network via
 * device/guestNetDelete. The remote map also carries router_id and qt when both the user and the
 * current router are known. The reply is left to the base class.
 */
package com.qihoo.srouter.task;

import android.content.Context;

import com.qihoo.srouter.model.RouterInfo;
import com.qihoo.srouter.model.UserInfo;
import com.qihoo.srouter.util.OnlineManager;

import java.util.TreeMap;

/**
 * 将设备从访客网络移除
 */
public class GuestNetDeleteTask extends RouterTask {

	public GuestNetDeleteTask(Context context) {
		super(context);
	}

	@Override
	public TreeMap buildLocalParams(String... params) {
		TreeMap map = new TreeMap();
		map.put("mac", params[0]);
		return map;
	}

	@Override
	public TreeMap buildRemoteParams(String... params) {
		TreeMap map = new TreeMap();
		map.put("mac", params[0]);

		UserInfo ui = OnlineManager.getUserInfo(getContext());
		RouterInfo ri = OnlineManager.getCurrentRouterInfo(getContext());
		if (ui != null && ri != null) {
			map.put("router_id", ri.getRouterId());
			map.put("qt", ui.getQt());
		}
		return map;
	}

	@Override
	public String getApiPath() {
		return "device/guestNetDelete";
	}
}
