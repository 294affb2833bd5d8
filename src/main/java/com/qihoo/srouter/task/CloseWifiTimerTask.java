/*
 * Calls router/closeWifiTimer with a type taken from params[0]. The remote map also gets the
 * user's qt and the current router id when both are known. Response parsing is left to the base
 * class.
 */
package com.qihoo.srouter.task;

import android.content.Context;

import com.qihoo.srouter.model.RouterInfo;
import com.qihoo.srouter.model.UserInfo;
import com.qihoo.srouter.util.OnlineManager;

import java.util.TreeMap;

/**
 * 取消wifi定时
 */
public class CloseWifiTimerTask extends RouterTask {

	public CloseWifiTimerTask(Context context) {
		super(context);
	}

	@Override
	public TreeMap buildLocalParams(String... params) {
		TreeMap map = new TreeMap();
		// Callers must pass at least one argument; params[0] is read without a length check.
		map.put("type", params[0]);
		return map;
	}

	@Override
	public TreeMap buildRemoteParams(String... params) {
		UserInfo ui = OnlineManager.getUserInfo(getContext());
		RouterInfo ri = OnlineManager.getCurrentRouterInfo(getContext());
		TreeMap map = new TreeMap();
		map.put("type", params[0]);

		if (ui != null && ri != null) {
			map.put("qt", ui.getQt());
			map.put("router_id", ri.getRouterId());
		}
		return map;
	}

	@Override
	public String getApiPath() {
		return "router/closeWifiTimer";
	}
}
