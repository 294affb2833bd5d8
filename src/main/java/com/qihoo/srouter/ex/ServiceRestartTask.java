package com.qihoo.srouter.ex;

class ServiceRestartTask implements Runnable {
	final MessageService service;
	final String deviceId;
	
	ServiceRestartTask(MessageService messageservice, String s) {
		super();
		service = messageservice;
		deviceId = s;
	}

	/**
	 * Shows the new-device dialog for the message captured at construction.
	 */
	public void run() {
		service.showNewDeviceDialog(deviceId);
	}
}
