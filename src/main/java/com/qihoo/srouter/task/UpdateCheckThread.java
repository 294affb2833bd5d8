/*
 * Runs the app update request off the calling thread. It builds the URL and parameters from the
 * AppUpdateChecker, sends them and unwraps the two-level JSON envelope. It then posts an
 * UpdateResult to the checker's handler as message 3.
 */
package com.qihoo.srouter.task;

import android.os.Message;
import android.text.TextUtils;

import com.qihoo.srouter.constant.AppInfo;
import com.qihoo.srouter.util.JsonUtil;
import com.qihoo.srouter.util.Logger;
import com.qihoo.srouter.util.ParamUtils;

import java.util.TreeMap;

import org.json.JSONObject;

class UpdateCheckThread extends Thread {

	final AppUpdateChecker checker;

	UpdateCheckThread(AppUpdateChecker checker) {
		this.checker = checker;
	}

	@Override
	public void run() {
		String url = checker.getUrl();
		// This throws on the worker thread, so no result message is posted.
		if (TextUtils.isEmpty(url)) throw new IllegalArgumentException("The 'url' must not be null");

		TreeMap<String, String> map = checker.buildParams();
		// The fields cos, cver and optionally compress are added on top of whatever the checker
		// supplies.
		if (map == null) map = new TreeMap();
		map.put("cos", "and");
		map.put("cver", AppInfo.versionName);
		if (checker.compress) map.put("compress", "1");

		Logger.debug("CheckAppUpdateInfoTask", "doInBackground http url = " + url);
		// method 0 posts the parameters, anything else sends them in the query string
		String result = checker.method == 0 ? checker.client.post(url, ParamUtils.encode2Post(map)) : checker.client.get(ParamUtils.encode2Get(url, map));
		Logger.debug("CheckAppUpdateInfoTask", "doInBackground result = " + url);

		JSONObject retJsonObj = JsonUtil.parseJsonObject(result);
		Logger.debug("CheckAppUpdateInfoTask", "onPostExecute retJson = " + retJsonObj);

		int respCode = -1;
		String respMsg = null;
		int errcode = -1;
		String errdesc = null;
		JSONObject content = null;
		Object vdata = null;

		// resp_code is the outer status. Only when it is 0 is content read, and its errcode,
		// errdesc and vdata describe the call itself.
		if (retJsonObj != null) {
			respCode = retJsonObj.optInt("resp_code", -1);
			respMsg = retJsonObj.optString("resp_msg");
			if (respCode == 0) content = retJsonObj.optJSONObject("content");
		}

		if (content != null) {
			errcode = content.optInt("errcode", -1);
			errdesc = content.optString("errdesc");
			vdata = content.opt("vdata");
		}

		JSONObject data = checker.parseResponse(respCode, respMsg, vdata);
		// Example: resp_code 0 with errcode 5 reports 5 with errdesc, while resp_code 3 leaves
		// errcode at -1 and reports resp_msg.
		String err = respCode == 0 ? errdesc : respMsg;

		UpdateResult upr = new UpdateResult();
		upr.errorCode = errcode;
		upr.errorMessage = err;
		upr.data = data;
		Message.obtain(checker.handler, 3, upr).sendToTarget();
	}
}
