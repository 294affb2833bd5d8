/*
 * Sends a switch, type and expiry setting to the router/hideSSID endpoint, either locally or
 * remotely. The local map holds just those three values. The remote map adds the user cookie and
 * the router id when both are known.
 */
package com.qihoo.srouter.task;

import android.content.Context;

import com.qihoo.srouter.model.RouterInfo;
import com.qihoo.srouter.model.UserInfo;
import com.qihoo.srouter.util.OnlineManager;

import java.util.TreeMap;

public class HideRouterSsidTask extends AbsLocalRemoteAsyncTask<Object>{
	
	/**
	 * Public integer constants for callers. This class itself only ever sends the strings it is
	 * given.
	 */
	public static final int HIDE_ALL = 0;
	public static final int HIDE_GUEST = 1;
	public static final int HIED_PRIMARY = 2;

	public HideRouterSsidTask(Context context) {
		super(context);
	}

	@Override
	public TreeMap<String, String> getLocalParam(String... values) {
		TreeMap<String, String> paramMap = new TreeMap<String, String>();
		// Callers must pass at least three values (switch, type, expiry) in that order, or this
		// throws ArrayIndexOutOfBoundsException.
		paramMap.put("sw", values[0]);
		paramMap.put("type", values[1]);
		paramMap.put("expire", values[2]);
		return paramMap;
	}

	@Override
	public TreeMap<String, String> getRemoteParam(String... values) {
		TreeMap<String, String> paramMap = new TreeMap<String, String>();
		// Same three positional values as the local map, with the same three-argument
		// precondition.
		paramMap.put("sw", values[0]);
		paramMap.put("type", values[1]);
		paramMap.put("expire", values[2]);
		UserInfo userInfo = OnlineManager.getUserInfo(getContext());
		RouterInfo routerInfo = OnlineManager.getCurrentRouterInfo(getContext());
		if (null != userInfo && null != routerInfo) {
			paramMap.put("qt", userInfo.getCookieQT());
			paramMap.put("router_id", routerInfo.getRouterId());
		}
		return paramMap;
	}

	@Override
	public String getUrlSuffix() {
		return "router/hideSSID";
	}

	
	
}
