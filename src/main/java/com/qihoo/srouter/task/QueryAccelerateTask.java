package com.qihoo.srouter.task;

import android.content.Context;

import com.qihoo.srouter.model.RouterInfo;
import com.qihoo.srouter.model.UserInfo;
import com.qihoo.srouter.util.OnlineManager;

import java.util.TreeMap;

/**
 * Reuses QueryDevicesTask but replaces both of its parameter maps, so that the local and remote
 * requests send "need_check" and "need_offline" as "0". The remote map also carries the router id
 * and user cookie when both are known.
 */
public class QueryAccelerateTask extends QueryDevicesTask {

	public QueryAccelerateTask(Context context) {
		super(context);
	}

	@Override
	public TreeMap<String, String> getRemoteParam(String... values) {
		TreeMap<String, String> paramMap = new TreeMap<String, String>();
		// These two flags are set before the credentials, so they go out even when no user or
		// router is available.
		paramMap.put("need_check", "0");
		paramMap.put("need_offline", "0");
		UserInfo userInfo = OnlineManager.getUserInfo(getContext());
		RouterInfo routerInfo = OnlineManager.getCurrentRouterInfo(getContext());
		if (null != userInfo && null != routerInfo) {
			paramMap.put("router_id", routerInfo.getRouterId());
			paramMap.put("qt", userInfo.getCookieQT());
		}
		return paramMap;
	}

	@Override
	public TreeMap<String, String> getLocalParam(String... values) {
		// The local request sends only the two flags, with no credentials.
		TreeMap<String, String> paramMap = new TreeMap<String, String>();
		paramMap.put("need_check", "0");
		paramMap.put("need_offline", "0");
		return paramMap;
	}
}
