/*
 * Asks the remote service for the current router's admin-password status and returns the response
 * data as a JSON object. It fills in the hooks of AbsLocalRemoteAsyncTask: no local parameters, a
 * remote map built from the signed-in user and the current router, the endpoint suffix, and the
 * result conversion.
 */
package com.qihoo.srouter.task;

import android.content.Context;

import com.qihoo.srouter.model.RouterInfo;
import com.qihoo.srouter.model.UserInfo;
import com.qihoo.srouter.util.JsonUtil;
import com.qihoo.srouter.util.OnlineManager;

import java.util.TreeMap;

public class GetRouterAdminPwdStatusTask extends AbsLocalRemoteAsyncTask<Object>{

	public GetRouterAdminPwdStatusTask(Context context) {
		super(context);
	}

	@Override
	public TreeMap<String, String> getLocalParam(String... values) {
		return null;
	}

	@Override
	public TreeMap<String, String> getRemoteParam(String... values) {
		TreeMap<String, String> paramMap = new TreeMap<String, String>();
		UserInfo userInfo = OnlineManager.getUserInfo(getContext());
		RouterInfo routerInfo = OnlineManager.getCurrentRouterInfo(getContext());
		// Both the user and the router must be known. If either is null, the map is returned empty
		// rather than half filled.
		if (null != userInfo && null != routerInfo) {
			paramMap.put("qt", userInfo.getCookieQT());
			paramMap.put("router_id", routerInfo.getRouterId());
		}
		return paramMap;
	}

	@Override
	public String getUrlSuffix() {
		return "security/getAdminPwdSafety";
	}

	@Override
	protected Object doPostExecute(int state, String msg, Object vdataObj) {
		// No fields are read here, so callers must handle the shape of the JSON object themselves.
		return JsonUtil.asJsonObject(vdataObj);
	}
	
}
