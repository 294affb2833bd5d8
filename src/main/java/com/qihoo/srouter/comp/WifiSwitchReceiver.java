package com.qihoo.srouter.comp;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.qihoo.srouter.model.RouterInfo;
import com.qihoo.srouter.util.OnlineManager;

class WifiSwitchReceiver extends BroadcastReceiver {
	final RouterWifiSwitcher owner;

	WifiSwitchReceiver(RouterWifiSwitcher owner) {
		this.owner = owner;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		RouterInfo info = OnlineManager.getCurrentRouterInfo(owner.activity);
		if (info != null) {
			int pos = intent.getIntExtra(
					"EXTER_BROADCAST_FLAG_WIFI_SWITCHER", -1);
			// -1 means the extra is absent. Otherwise the 2.4G and 5G statuses both take the pushed value,
			// whatever the switch type, and nothing is saved.
			if (pos != -1) {
				info.setWifiStatus(pos);
				info.setWifiStatus5g(pos);
				owner.notifyStatusChanged();
			}
		}
	}
}
