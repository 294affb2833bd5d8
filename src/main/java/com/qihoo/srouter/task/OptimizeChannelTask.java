/*
 * Triggers Wi-Fi channel optimisation through wifi/optimizeChannel with the type from params[0],
 * and returns the raw reply data without conversion. The remote map adds router_id and qt when the
 * user and the current router are both known.
 */
package com.qihoo.srouter.task;

import android.content.Context;

import com.qihoo.srouter.model.RouterInfo;
import com.qihoo.srouter.model.UserInfo;
import com.qihoo.srouter.util.OnlineManager;

import java.util.TreeMap;

/**
 * 优化信道
 */
public class OptimizeChannelTask extends RouterTask {

	public OptimizeChannelTask(Context context) {
		super(context);
	}

	@Override
	protected Object parseResponse(int errcode, String errmsg, Object vdata) {
		return vdata;
	}

	@Override
	public TreeMap buildLocalParams(String... params) {
		TreeMap map = new TreeMap();
		// params[0] is read unguarded, so at least one argument is required.
		map.put("type", params[0]);
		return map;
	}

	@Override
	public TreeMap buildRemoteParams(String... params) {
		TreeMap map = new TreeMap();
		map.put("type", params[0]);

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
		return "wifi/optimizeChannel";
	}

}
