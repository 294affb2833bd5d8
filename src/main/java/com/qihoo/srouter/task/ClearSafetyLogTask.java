/*
 * Clears the router's safety-browsing log through "router/clearsafetylog". The first argument is
 * sent as "type" on both paths, so callers must pass at least one argument or params[0] throws.
 * The remote path adds the router id and cookie when user and router info are both available.
 */
package com.qihoo.srouter.task;

import android.content.Context;

import com.qihoo.srouter.model.RouterInfo;
import com.qihoo.srouter.model.UserInfo;
import com.qihoo.srouter.util.OnlineManager;

import java.util.TreeMap;

/**
 * 清除安全上网日志异步任务
 */
public class ClearSafetyLogTask extends AbsLocalRemoteAsyncTask<Object> {

	public ClearSafetyLogTask(Context context) {
		super(context);
	}

	@Override
	public TreeMap<String, String> getLocalParam(String... params) {
		TreeMap<String, String> paramMap = new TreeMap<String, String>();
		paramMap.put("type", params[0]);
		return paramMap;
	}

	@Override
	public TreeMap<String, String> getRemoteParam(String... params) {
		TreeMap<String, String> paramMap = new TreeMap<String, String>();
		UserInfo userInfo = OnlineManager.getUserInfo(getContext());
		RouterInfo routerInfo = OnlineManager.getCurrentRouterInfo(getContext());
		if (userInfo != null && routerInfo != null) {
			paramMap.put("router_id", routerInfo.getRouterId());
			paramMap.put("qt", userInfo.getCookieQT());
		}
		// Put after the credentials, but TreeMap keeps its keys sorted, so this order does not
		// change the map's iteration order.
		paramMap.put("type", params[0]);
		return paramMap;
	}

	@Override
	public String getUrlSuffix() {
		return "router/clearsafetylog";
	}

}
