/*
 * Checks for a newer app version. checkUpdate queues a start message, then an UpdateCheckThread
 * reads this object's URL, parameters, client, compress flag and method and performs the request.
 * The thread posts the result back through UpdateHandler to the listener.
 */
package com.qihoo.srouter.task;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.qihoo.srouter.http.HttpExecutor;
import com.qihoo.srouter.util.AppUtils;
import com.qihoo.srouter.util.JsonUtil;

import java.util.TreeMap;

import org.json.JSONObject;

public class AppUpdateChecker {

	private Context context;

	HttpExecutor client;
	boolean compress;
	int method = 0;
	ResultCallback listener;
	Handler handler = new UpdateHandler(this);

	public AppUpdateChecker(Context context, ResultCallback listener) {
		this.context = context;
		this.listener = listener;
		client = HttpExecutor.newInstance(context);
	}

	/**
	 * 调用onStart()，开始检查更新
	 */
	public void checkUpdate() {
		// This message is queued before the thread starts, so the listener's onStart is handled
		// ahead of the result message.
		Message.obtain(handler, 1).sendToTarget();
		new UpdateCheckThread(this).start();
	}

	protected String getUrl() {
		return "https://api.router.example:80/" + "system/getLatestApp";
	}

	protected TreeMap buildParams() {
		TreeMap map = new TreeMap();
		map.put("cur_version_code", String.valueOf(AppUtils.getVersionCode(context)));
		return map;
	}

	protected JSONObject parseResponse(int errcode, String errmsg, Object vdata) {
		return JsonUtil.asJsonObject(vdata);
	}
}
