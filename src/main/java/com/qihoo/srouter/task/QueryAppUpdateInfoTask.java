package com.qihoo.srouter.task;

import android.content.Context;

import com.qihoo.srouter.util.JSONUtils;
import com.qihoo.srouter.util.Utils;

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
		paramMap.put("cur_version_code", String.valueOf(Utils.getApplicationVersionCode(getContext())));
		return paramMap;
	}

	@Override
	protected JSONObject doPostExecute(int state, String msg, Object vdataObj) {
		super.doPostExecute(state, msg, vdataObj);
		JSONObject retData = JSONUtils.toJSONObject(vdataObj);
		return retData;
	}

}
