/*
 * Click handler that opens the login screen as a new task. It adds the login_from_main extra only
 * when NetworkUtils reports that the router login Wi-Fi is available.
 */
package com.qihoo.srouter.comp;

import android.content.Intent;
import android.view.View;

import com.qihoo.srouter.activity.LoginActivity;
import com.qihoo.srouter.util.ActivityUtils;
import com.qihoo.srouter.util.NetworkUtils;

class LoginClickListener implements View.OnClickListener {
	final RouterWifiSwitcher owner;

	LoginClickListener(RouterWifiSwitcher owner) {
		this.owner = owner;
	}

	@Override
	public void onClick(View v) {
		Intent intent = new Intent(owner.activity, LoginActivity.class);

		boolean saveUser = NetworkUtils
				.isLoginRouterWifiAvailable(owner.activity);
		if (saveUser) {
			intent.putExtra("login_from_main", true);
		}

		ActivityUtils.startIntentNewTask(owner.activity, intent);
	}
}
