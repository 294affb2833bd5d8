/*
 * Opens LoginActivity as a new task from the activity's context. The intent carries
 * login_from_main set to true only when NetworkUtils reports the login router Wi-Fi as available;
 * otherwise it is sent without extras.
 */
package com.qihoo.srouter.activity;

import android.content.Intent;
import android.view.View;

import com.qihoo.srouter.util.ActivityUtils;
import com.qihoo.srouter.util.NetworkUtils;

class LoginClickListener implements View.OnClickListener {
    private final WifiSwitcherActivity activity;

    LoginClickListener(WifiSwitcherActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        Intent intent = new Intent(activity.activity, LoginActivity.class);
        if (NetworkUtils.isLoginRouterWifiAvailable(activity.activity)) {
            intent.putExtra("login_from_main", true);
        }
        ActivityUtils.startIntentNewTask(activity.activity, intent);
    }
}
