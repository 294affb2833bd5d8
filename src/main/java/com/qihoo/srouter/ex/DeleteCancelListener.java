package com.qihoo.srouter.ex;

import android.content.DialogInterface;

/**
 * Cancelling the dialog shows the push notification for the message again, the same as a failed
 * delete.
 */
class DeleteCancelListener implements DialogInterface.OnCancelListener {
	final MessageService service;
	final String deviceId;
	
	DeleteCancelListener(MessageService messageservice, String s) {
		super();
		service = messageservice;
		deviceId = s;
	}

	public void onCancel(DialogInterface dialoginterface) {
		service.showPushNotification(deviceId, true);
	}
}
