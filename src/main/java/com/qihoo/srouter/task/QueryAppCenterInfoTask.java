/*
 * Asks the cloud service for the apps installed on the current router and returns the response
 * data as a JSON object. The request carries the router id and user cookie, and it goes to a fixed
 * remote address rather than through the local/remote task base.
 */
package com.qihoo.srouter.task;

import android.content.Context;

import com.qihoo.srouter.model.RouterInfo;
import com.qihoo.srouter.model.UserInfo;
import com.qihoo.srouter.util.JsonUtil;
import com.qihoo.srouter.util.OnlineManager;

import java.util.TreeMap;

import org.json.JSONObject;

public class QueryAppCenterInfoTask extends AbsAsyncTask<JSONObject> {

	public QueryAppCenterInfoTask(Context context) {
		super(context);
	}

	@Override
	protected String getUrl() {
		return "https://api.router-cloud.example:80/" + "appCenter/getInstalledAppList";
	}

	@Override
	protected TreeMap<String, String> getParamMap(String... values) {
		TreeMap<String, String> paramMap = new TreeMap<String, String>();
		UserInfo userInfo = OnlineManager.getUserInfo(getContext());
		RouterInfo routerInfo = OnlineManager.getCurrentRouterInfo(getContext());
		// If either the user or the router is missing, an empty map is sent and no credentials go
		// with it.
		if (userInfo != null && routerInfo != null) {
			paramMap.put("router_id", routerInfo.getRouterId());
			paramMap.put("qt", userInfo.getCookieQT());
		}
		return paramMap;
	}

	@Override
	protected JSONObject doPostExecute(int state, String msg, Object vdataObj) {
		super.doPostExecute(state, msg, vdataObj);
		return JsonUtil.asJsonObject(vdataObj);
	}
}
