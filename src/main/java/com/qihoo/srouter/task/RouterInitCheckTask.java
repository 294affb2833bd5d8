/*
 * Queries the router at a fixed URL with cmd init.check and isblock 1, and isBlocking returns
 * true. parseResponse runs the base parsing, logs vdata and returns it as a JSONObject.
 */
package com.qihoo.srouter.task;

import android.content.Context;

import com.qihoo.srouter.util.JsonUtil;
import com.qihoo.srouter.util.Logger;

import java.util.TreeMap;

import org.json.JSONObject;

public class RouterInitCheckTask extends BaseUrlTask {

	public RouterInitCheckTask(Context context) {
		super(context);
	}

	@Override
	protected boolean isBlocking() {
		return true;
	}

	@Override
	protected String getUrl() {
		return "http://home.example/home1/";
	}

	@Override
	protected TreeMap buildParams(String... params) {
		TreeMap<String, Object> prms = new TreeMap<String, Object>();
		prms.put("cmd", "init.check");
		prms.put("isblock", "1");
		return prms;
	}

	@Override
	protected Object parseResponse(int code, String msg, Object vdata) {
		return parseJson(code, msg, vdata);
	}

	protected JSONObject parseJson(int code, String msg, Object vdata) {
		super.parseResponse(code, msg, vdata);
		Logger.debug("RouterIfInitializedTask", "vdataObj = " + vdata);
		return JsonUtil.asJsonObject(vdata);
	}
}
