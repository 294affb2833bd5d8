/*
 * On a message whose what is 2, passes obj's JSON text to owner.handleJsonResult when arg1 is 1.
 * It then hands the code, name and data fixed at construction to owner.callback, if set. Other
 * messages are ignored.
 */
package com.qihoo.srouter.task;

import android.os.Handler;
import android.os.Message;

import org.json.JSONObject;

class ResultHandler extends Handler {

	final BaseUrlTask owner;
	final int code;
	final String name;
	final Object data;

	ResultHandler(BaseUrlTask owner, int code, String name, Object data) {
		this.owner = owner;
		this.code = code;
		this.name = name;
		this.data = data;
	}

	@Override
	public void handleMessage(Message msg) {
		switch (msg.what) {
			case 2: {
				if (msg.arg1 == 1) {
					// obj must be a JSONObject whenever arg1 is 1, or this cast throws
					// ClassCastException.
					JSONObject json = (JSONObject) msg.obj;
					owner.handleJsonResult(json.toString());
				}
				if (null != owner.callback) {
					owner.callback.parseResponse(code, name, data);
				}
				break;
			}
		}
	}
}
