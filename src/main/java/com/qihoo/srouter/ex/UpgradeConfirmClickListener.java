package com.qihoo.srouter.ex;

import android.view.View;

class UpgradeConfirmClickListener implements View.OnClickListener {
	final MessageService service;
	final String arg1, arg2, arg3, arg4;
	
	UpgradeConfirmClickListener(MessageService messageservice, 
			String s, String s1, String s2, String s3) {
		super();
		service = messageservice;
		arg1 = s;
		arg2 = s1;
		arg3 = s2;
		arg4 = s3;
	}

	public void onClick(View view) {
		// The shared dialog is dismissed first. Then the four stored strings pass unchanged to
		// deleteDevice.
		service.dialog.dismiss();
		service.deleteDevice(arg1, arg2, arg3, arg4);
	}
}
