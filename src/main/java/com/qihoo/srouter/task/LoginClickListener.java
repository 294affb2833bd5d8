/*
 * Click handler that opens the login screen as a new task. It marks the launch with
 * login_from_main when NetworkUtils.isLoginRouterWifiAvailable holds at the moment of the click.
 */
package com.qihoo.srouter.task;

import android.content.Intent;
import android.view.View;

import com.qihoo.srouter.activity.LoginActivity;
import com.qihoo.srouter.util.ActivityUtils;
import com.qihoo.srouter.util.NetworkUtils;

class LoginClickListener implements View.OnClickListener {

	final BaseUrlTask owner;
	
 LoginClickListener(BaseUrlTask owner) {
	this.owner = owner;
 }

	@Override
	public void onClick(View v) {
		Intent intent = new Intent(owner.context, LoginActivity.class);
		if (NetworkUtils.isLoginRouterWifiAvailable(owner.context)) {
			intent.putExtra("login_from_main", true);
		}
		ActivityUtils.startIntentNewTask(owner.context, intent);
	}
}
