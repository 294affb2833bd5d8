/*
 * Asks the cloud service for the latest app release, sending this app's current version code. It
 * returns the response data as a JSON object for the caller to compare.
 */
package com.qihoo.srouter.task;

import android.content.Context;

import com.qihoo.srouter.util.JsonUtil;
import com.qihoo.srouter.util.AppUtils;

import java.util.TreeMap;

import org.json.JSONObject;

public class QueryAppUpdateInfoTask extends AbsAsyncTask<JSONObject> {

	public QueryAppUpdateInfoTask(Context context) {
		super(context);
	}

	@Override
	protected String getUrl() {
		return "https://api.router-cloud.example:80/" + "system/getLatestApp";
	}

	@Override
	protected TreeMap<String, String> getParamMap(String... values) {
		TreeMap<String, String> paramMap = new TreeMap<String, String>();
		// The version code is sent as a decimal string, since the parameter map holds only
		// strings.
		paramMap.put("cur_version_code", String.valueOf(AppUtils.getVersionCode(getContext())));
		return paramMap;
	}

	@Override
	protected JSONObject doPostExecute(int state, String msg, Object vdataObj) {
		super.doPostExecute(state, msg, vdataObj);
		return JsonUtil.asJsonObject(vdataObj);
	}

}
