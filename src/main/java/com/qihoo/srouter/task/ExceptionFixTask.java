/*
 * Asks the router to run a network fix via "router/netDiagnoseFix", sending the first argument as
 * "task" and turning the reply into a Boolean. Credentials are added to the remote request only
 * when user and router info are both available.
 */
package com.qihoo.srouter.task;

import android.content.Context;

import com.qihoo.srouter.model.RouterInfo;
import com.qihoo.srouter.model.UserInfo;
import com.qihoo.srouter.util.JsonUtil;
import com.qihoo.srouter.util.LogUtil;
import com.qihoo.srouter.util.OnlineManager;

import java.util.TreeMap;

import org.json.JSONObject;

public class ExceptionFixTask extends AbsLocalRemoteAsyncTask<Boolean> {

	private static final String TAG = "ExceptionFixTask";

	public ExceptionFixTask(Context context) {
		super(context);
	}

	@Override
	protected Boolean doPostExecute(int stCode, String stMsg, Object vdataObj) {
		// Runs the base handling first, then decides success from vdata alone.
		super.doPostExecute(stCode, stMsg, vdataObj);
		JSONObject jsonObj = JsonUtil.asJsonObject(vdataObj);
		LogUtil.d(TAG, "doPostExecute, ret jsonObj = " + jsonObj);
		// Success requires vdata to be a JSON object whose "r" is 0. {"r":0} gives true and
		// {"r":2} gives false. A missing "r" defaults to -1 and gives false, and a null object
		// also gives false.
		if (jsonObj != null) {
			int r = jsonObj.optInt("r", -1);
			if (r == 0) {
				return true;
			}
		}
		return false;
	}

	@Override
	public TreeMap<String, String> getLocalParam(String... params) {
		TreeMap<String, String> paramMap = new TreeMap<String, String>();
		paramMap.put("task", params[0]);
		return paramMap;
	}

	@Override
	public TreeMap<String, String> getRemoteParam(String... params) {
		TreeMap<String, String> paramMap = new TreeMap<String, String>();
		paramMap.put("task", params[0]);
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
		return "router/netDiagnoseFix";
	}

}
