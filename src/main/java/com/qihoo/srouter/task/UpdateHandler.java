/*
 * Delivers update-check events on the handler's thread to the checker's listener. Message 1 calls
 * onStart(), 2 calls onStart with a String, and 3 unpacks an UpdateResult into parseResponse.
 */
package com.qihoo.srouter.task;

import android.os.Handler;
import android.os.Message;

class UpdateHandler extends Handler {

	final AppUpdateChecker checker;

	UpdateHandler(AppUpdateChecker checker) {
		this.checker = checker;
	}

	@Override
	public void handleMessage(Message msg) {
		super.handleMessage(msg);
		// With no listener, every message is dropped.
		if (checker.listener == null) return;
		switch (msg.what) {
		case 1:
			checker.listener.onStart();
			break;
		case 2:
			checker.listener.onStart((String) msg.obj);
			break;
		case 3:
			UpdateResult result = (UpdateResult) msg.obj;
			checker.listener.parseResponse(result.errorCode, result.errorMessage, result.data);
		}
	}
}
