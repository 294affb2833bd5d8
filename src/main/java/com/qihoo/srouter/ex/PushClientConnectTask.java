/*
 * Runnable that starts the miop push client through service.miopHandler, which must be set when it
 * runs.
 */
package com.qihoo.srouter.ex;

class PushClientConnectTask implements Runnable {
	final MessageService service;
	
	PushClientConnectTask(MessageService messageservice) {
		super();
		service = messageservice;
	}

	public void run() {
		service.miopHandler.startPushClient();
	}
}
