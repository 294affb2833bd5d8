/*
 * Click handler that starts LoginActivity through ActivityUtils.startIntentNewTask.
 */
package com.qihoo.srouter.activity;

import android.content.Intent;
import android.view.View;

import com.qihoo.srouter.util.ActivityUtils;
import com.qihoo.srouter.util.NetworkUtils;

class WifiSwitcher2LoginListener implements View.OnClickListener {
    final WifiSwitcherActivity2 activity;

    WifiSwitcher2LoginListener(WifiSwitcherActivity2 activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        Intent mIt = new Intent(activity.activity, LoginActivity.class);
        // The boolean extra "login_from_main" is added only when NetworkUtils reports the router
        // login Wi-Fi as available. Otherwise the intent carries no such extra.
        if (NetworkUtils.isLoginRouterWifiAvailable(activity.activity)) {
            mIt.putExtra("login_from_main", true);
        }
        ActivityUtils.startIntentNewTask(activity.activity, mIt);
    }
}
