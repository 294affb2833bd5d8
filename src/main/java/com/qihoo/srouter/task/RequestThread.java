/*
 * Runs the owner's request off the main thread and posts the raw response string as message 1 to
 * the owner's resultHandler, so handling happens on that handler's thread.
 */
package com.qihoo.srouter.task;

class RequestThread extends Thread {
	final BaseUrlTask owner;
	final String[] params;
	RequestThread(BaseUrlTask owner, String[] params) {
		this.owner = owner;
		this.params = params;
	}

	@Override
	public void run() {
		String str = owner.doRequest(params);
		owner.resultHandler.obtainMessage(1, str).sendToTarget();
	}
}
