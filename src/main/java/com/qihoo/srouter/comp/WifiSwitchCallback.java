package com.qihoo.srouter.comp;

import com.qihoo.srouter.model.RouterInfo;
import com.qihoo.srouter.task.ResultCallback;
import com.qihoo.srouter.util.OnlineManager;

class WifiSwitchCallback extends ResultCallback<RouterInfo> {
	final RouterWifiSwitcher owner;

	WifiSwitchCallback(RouterWifiSwitcher owner) {
		this.owner = owner;
	}

	@Override
	public void onStart() {

	}

	@Override
	public void parseResponse(int code, String msg, RouterInfo data) {
		// Failures and null results leave the shown state unchanged. Only the 2.4G status is cached as the
		// switch status, even for type 2.
		if (code == 0 && data != null) {
			RouterInfo info = OnlineManager
					.getCurrentRouterInfo(owner.activity);
			if (info != null) {
				info.setWifiStatus(data.getWifiStatus());
				info.setWifiStatus5g(data.getWifiStatus5g());

				owner.saveSwitchStatus(data.getWifiStatus());
				owner.notifyStatusChanged();
			}
		}
	}
}
