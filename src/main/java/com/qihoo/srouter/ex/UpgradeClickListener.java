package com.qihoo.srouter.ex;

import android.view.View;

class UpgradeClickListener implements View.OnClickListener {
	final MessageService service;
	final String arg1, arg2, arg3;
	
	UpgradeClickListener(MessageService messageservice, 
			String s, String s1, String s2) {
		super();
		service = messageservice;
		arg1 = s;
		arg2 = s1;
		arg3 = s2;
	}

	public void onClick(View view) {
		// Dismisses the shared dialog, then permits the device with the three stored strings.
		service.dialog.dismiss();
		service.permitDevice(arg1, arg2, arg3);
	}
}
