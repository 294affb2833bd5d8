/*
 * Queries the router's upgrade status via "system/upgradeStatus". It uses the router id and cookie
 * given to the constructor rather than reading them from OnlineManager. The local path sends no
 * parameters, and vdata is converted to a JSONObject after the base class's own doPostExecute has
 * run.
 */
package com.qihoo.srouter.task;

import android.content.Context;
import android.text.TextUtils;

import com.qihoo.srouter.util.JsonUtil;

import java.util.TreeMap;

import org.json.JSONObject;

/**
 * 升级状态任务
 */
public class CheckUpgradeStatusTask extends AbsLocalRemoteAsyncTask<JSONObject> {

	private String mRouterId;
	private String mCookieQT;
	private String mMac;

	public CheckUpgradeStatusTask(Context context, String routerId, String cookieQT, String mac) {
		super(context);
		mRouterId = routerId;
		mCookieQT = cookieQT;
		mMac = mac;
	}

	@Override
	protected JSONObject doPostExecute(int stCode, String stMsg, Object vdataObj) {
		super.doPostExecute(stCode, stMsg, vdataObj);
		return JsonUtil.asJsonObject(vdataObj);
	}

	@Override
	public TreeMap<String, String> getLocalParam(String... params) {
		return new TreeMap<String, String>();
	}

	@Override
	public TreeMap<String, String> getRemoteParam(String... params) {
		TreeMap<String, String> paramMap = new TreeMap<String, String>();
		// Both values must be non-empty; otherwise the remote request has no parameters at all.
		if(!TextUtils.isEmpty(mRouterId) && !TextUtils.isEmpty(mCookieQT)){
			paramMap.put("router_id", mRouterId);
			paramMap.put("qt", mCookieQT);
		}
		return paramMap;
	}

	@Override
	public String getUrlSuffix() {
		return "system/upgradeStatus";
	}

	@Override
	protected String getCommond() {
		return "system.upgradestatus";
	}

}
