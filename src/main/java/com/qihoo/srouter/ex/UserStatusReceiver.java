/*
 * Receiver that, for any broadcast while some network is connected, refreshes router state. It
 * then stops the local push client if the local login is invalid, or starts the service's push
 * work. When no network is connected it does nothing.
 */
package com.qihoo.srouter.ex;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.qihoo.srouter.util.NetworkUtils;
import com.qihoo.srouter.util.RouterUtils;

class UserStatusReceiver extends BroadcastReceiver {
	final MessageService service;
	
	UserStatusReceiver(MessageService messageservice) {
		super();
		service = messageservice;
	}

	public void onReceive(Context context, Intent intent) {
		if (NetworkUtils.isAnyNetworkConnected(context)) {
			service.checkRouterState();
			if (!RouterUtils.isLocalLoginValid(service.context)) {
				if (service.localHandler != null)
					service.localHandler.stopPushClient();
			} else {
				service.startServices();
			}
		}
	}
}
