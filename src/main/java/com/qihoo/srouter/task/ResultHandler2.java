/*
 * Handler that passes the response string from a message 1 to the owner's handleResponse on the
 * handler's thread; messages with any other code are ignored.
 */
package com.qihoo.srouter.task;

import android.os.Handler;
import android.os.Message;

class ResultHandler2 extends Handler {
	final BaseUrlTask owner;
 ResultHandler2(BaseUrlTask owner) {
	this.owner = owner;
 }

	@Override
	public void handleMessage(Message msg) {
		String str = (String) msg.obj;
		switch (msg.what) {
			case 1:
				owner.handleResponse(str);
				break;
		}
	}
}
