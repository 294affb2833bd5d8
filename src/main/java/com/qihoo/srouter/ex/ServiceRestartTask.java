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
	 * Calls deleteDevice for the device id captured at construction.
	 */
	public void run() {
		service.deleteDevice(deviceId);
	}
}
