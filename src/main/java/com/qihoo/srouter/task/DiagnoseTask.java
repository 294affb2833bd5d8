/*
 * Starts a network diagnosis through router/diagnose, passing the tasks value from params[0], and
 * hands back the raw reply data unchanged.
 */
package com.qihoo.srouter.task;

import android.content.Context;

import com.qihoo.srouter.model.RouterInfo;
import com.qihoo.srouter.model.UserInfo;
import com.qihoo.srouter.util.OnlineManager;

import java.util.TreeMap;

/**
 * 开始网络诊断
 */
public class DiagnoseTask extends RouterTask {
	public DiagnoseTask(Context context) {
		super(context);
	}

	@Override
	protected Object parseResponse(int errcode, String errmsg, Object vdata) {
		return vdata;
	}

	@Override
	public TreeMap buildLocalParams(String... params) {
		TreeMap map = new TreeMap();
		// Integer.valueOf normalises the argument, so "007" is sent as "7". A non-numeric or null
		// argument throws NumberFormatException before any map is returned.
		map.put("tasks", Integer.valueOf(params[0]).toString());
		return map;
	}

	@Override
	public TreeMap buildRemoteParams(String... params) {
		TreeMap map = new TreeMap();
		map.put("tasks", Integer.valueOf(params[0]).toString());

		UserInfo ui = OnlineManager.getUserInfo(getContext());
		RouterInfo ri = OnlineManager.getCurrentRouterInfo(getContext());
		// router_id and qt are added only as a pair.
		if (ui != null && ri != null) {
			map.put("router_id", ri.getRouterId());
			map.put("qt", ui.getQt());
		}
		return map;
	}

	@Override
	public String getApiPath() {
		return "router/diagnose";
	}
}
