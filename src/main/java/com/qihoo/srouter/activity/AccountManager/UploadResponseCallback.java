/*
 * Turns the avatar upload's HTTP reply into a handler message: a parsed result is sent as what 0
 * and any failure as what 1. Both carry arg1 1, which is how UploadResultHandler recognizes avatar
 * uploads.
 */
package com.qihoo.srouter.activity.AccountManager;

import android.os.Handler;

import com.qihoo.srouter.util.Logger;

import java.net.URI;

import org.apache.http.HttpResponse;

class UploadResponseCallback implements UploadCallback {

	final AvatarUploader owner;
	final Handler handler;
	final URI uri;

	UploadResponseCallback(AvatarUploader owner, Handler handler, URI uri) {
		this.owner = owner;
		this.handler = handler;
		this.uri = uri;
	}

	@Override
	public void onResponse(HttpResponse response, int statusCode, Object result) {
		// The cast selects the String overload below.
		this.onResponse(response, statusCode, (String)result);
	}

	public void onResponse(HttpResponse response, int statusCode, String responseJson) {
		try {
			Object result = this.owner.parseResult(1, responseJson);
			this.handler.obtainMessage(0, 1, -1, result).sendToTarget();
		} catch (Exception e) {
			this.onError(e);
		}

	}

	@Override
	public void onError(Exception exception) {
		// The error message carries a null obj, which UploadResultHandler shows as the file_null
		// tip.
		Logger.error("HttpAction", "requestData [1] fail : " + this.uri, exception);
		this.handler.obtainMessage(1, 1, -1, null).sendToTarget();
	}
}
