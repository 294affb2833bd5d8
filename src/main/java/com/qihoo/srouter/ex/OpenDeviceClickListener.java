/*
 * A click listener that dismisses the service's shared dialog first, then opens the main screen
 * from a notification for the stored deviceId.
 */
package com.qihoo.srouter.ex;

import android.view.View;

import com.qihoo.srouter.util.AppUtils;

class OpenDeviceClickListener implements View.OnClickListener {
	final MessageService service;
	final String deviceId;
	
	OpenDeviceClickListener(MessageService messageservice, String s) {
		super();
		service = messageservice;
		deviceId = s;
	}

	public void onClick(View view) {
		service.dialog.dismiss();
		
		AppUtils.openMainFromNotification(service.context, deviceId);
	}
}
