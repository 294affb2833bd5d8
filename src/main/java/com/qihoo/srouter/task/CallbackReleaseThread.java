/*
 * Background thread that cancels the owning task's request if one is held, then clears the handle
 * so a later run finds nothing to cancel.
 */
package com.qihoo.srouter.task;

import com.qihoo.srouter.http.RequestHandle;

class CallbackReleaseThread extends Thread {
	final BaseUrlTask owner;
	CallbackReleaseThread(BaseUrlTask owner) {
		this.owner = owner;
	}

	@Override
	public void run() {
		RequestHandle requestHandle = owner.httpExecutor.getHttpClient();
		if (requestHandle != null) {
			requestHandle.cancel();
			owner.httpExecutor.setHttpClient(null);
		}
	}
}
