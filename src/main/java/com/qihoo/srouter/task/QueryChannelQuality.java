/*
 * Requests channel quality data for the current router from "wifi/getChannelQuality" and passes
 * the decoded payload straight back. Parameters are an empty map for local calls, and router_id
 * plus qt for remote calls when both the user and the router are available.
 */
package com.qihoo.srouter.task;

import android.content.Context;

import com.qihoo.srouter.model.RouterInfo;
import com.qihoo.srouter.model.UserInfo;
import com.qihoo.srouter.util.OnlineManager;

import java.util.TreeMap;

public class QueryChannelQuality extends AbsLocalRemoteAsyncTask<Object>{

	public QueryChannelQuality(Context context) {
		super(context);
	}

	@Override
	protected Object doPostExecute(int stCode, String stMsg, Object vdataObj) {
        // The payload is returned without the base doPostExecute call, leaving its interpretation
        // to the caller.
        return vdataObj;
	}

	@Override
	public TreeMap<String, String> getLocalParam(String... params) {
		 return new TreeMap<String, String>();
	}

	@Override
	public TreeMap<String, String> getRemoteParam(String... params) {
		 TreeMap<String, String> paramMap = new TreeMap<String, String>();
		 final UserInfo userInfo = OnlineManager.getUserInfo(getContext());
	        final RouterInfo routerInfo = OnlineManager.getCurrentRouterInfo(getContext());
	        if ((null != userInfo) && (null != routerInfo)) {
	        	paramMap.put("router_id", routerInfo.getRouterId());
	            paramMap.put("qt", userInfo.getCookieQT());
	        }
	        return paramMap;
	}

	@Override
	public String getUrlSuffix() {
		return "wifi/getChannelQuality";
	}

}
