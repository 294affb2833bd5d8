/*
 * Runnable that starts the local push client through service.localHandler, which must be set
 * before it runs.
 */
package com.qihoo.srouter.ex;

class PollStopTask implements Runnable {
	final MessageService service;
	
	PollStopTask(MessageService messageservice) {
		super();
		service = messageservice;
	}

	public void run() {
		service.localHandler.startPushClient();
	}
}
