/*
 * Starts a router diagnosis through "router/diagnose", passing the first argument as "tasks" and
 * returning vdata unchanged. The remote path adds the router id and cookie when both user and
 * router info exist.
 */
package com.qihoo.srouter.task;

import android.content.Context;

import com.qihoo.srouter.model.RouterInfo;
import com.qihoo.srouter.model.UserInfo;
import com.qihoo.srouter.util.OnlineManager;

import java.util.TreeMap;

public class DiagnosisTask extends AbsLocalRemoteAsyncTask<Object> {

	private static final String TAG = "DiagnosisTask";

	public DiagnosisTask(Context context) {
		super(context);
	}

	@Override
	protected Object doPostExecute(int stCode, String stMsg, Object vdataObj) {
		return vdataObj;
	}

	@Override
	public TreeMap<String, String> getLocalParam(String... params) {
		TreeMap<String, String> paramMap = new TreeMap<String, String>();
		// Parsing and reprinting normalises the number: "007" becomes "7". A non-numeric argument
		// such as "abc" throws NumberFormatException before the map is returned.
		paramMap.put("tasks", Integer.valueOf(params[0]).toString());
		return paramMap;
	}

	@Override
	public TreeMap<String, String> getRemoteParam(String... params) {
		TreeMap<String, String> paramMap = new TreeMap<String, String>();
		paramMap.put("tasks", Integer.valueOf(params[0]).toString());
		UserInfo userInfo = OnlineManager.getUserInfo(getContext());
		RouterInfo routerInfo = OnlineManager.getCurrentRouterInfo(getContext());
		if (userInfo != null && routerInfo != null) {
			paramMap.put("router_id", routerInfo.getRouterId());
			paramMap.put("qt", userInfo.getCookieQT());
		}
		return paramMap;
	}

	@Override
	public String getUrlSuffix() {
		return "router/diagnose";
	}

}
