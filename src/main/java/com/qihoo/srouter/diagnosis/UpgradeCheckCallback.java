/*
 * Turns the latest-app check into a Handler message with the given what. arg1 is 1 when a download
 * url is offered and 0 otherwise, and arg2 is always 0.
 */
package com.qihoo.srouter.diagnosis;

import android.os.Handler;
import android.text.TextUtils;

import com.qihoo.srouter.task.ResultCallback;

import org.json.JSONObject;

class UpgradeCheckCallback extends ResultCallback{

	final UpgradeManager manager;
	final Handler handler;
	final int messageWhat;
	
	UpgradeCheckCallback(UpgradeManager upgradeManager, Handler handler, int messageWhat){
		this.manager = upgradeManager;
		this.handler = handler;
		this.messageWhat = messageWhat;
	}

	@Override
	public void parseResponse(int errCode, String desc, Object json) {
		onUpgradeCheckResult(errCode, desc, (JSONObject) json);
	}

	public void onUpgradeCheckResult(int errCode, String url,
			JSONObject latestAppRef) {

		// An error code, a null answer and an empty url all send arg1 0, so the receiver cannot
		// tell a failure from having no update.
		if (errCode == 0 && latestAppRef != null) {
			if (!TextUtils.isEmpty(latestAppRef.optString("url"))) {
				handler.obtainMessage(messageWhat, 1, 0).sendToTarget();
			} else {
				handler.obtainMessage(messageWhat, 0, 0).sendToTarget();
			}
		} else {
			handler.obtainMessage(messageWhat, 0, 0).sendToTarget();
		}
	}
	
}
