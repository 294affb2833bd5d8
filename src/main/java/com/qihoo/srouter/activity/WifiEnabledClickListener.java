/*
 * Handles a click that starts a Wi-Fi scan. If Wi-Fi is off it shows a toast instead, and it
 * starts nothing while a scan's loading view is already visible.
 */
package com.qihoo.srouter.activity;

import android.view.View;

import com.qihoo.srouter.R;
import com.qihoo.srouter.util.ToastHelper;

class WifiEnabledClickListener implements View.OnClickListener {

    final ConnectWifiActivity activity;

    WifiEnabledClickListener(ConnectWifiActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        boolean wifiOpen = activity.wifiHelper.isWifiEnabled();
        if(!wifiOpen) {
            ToastHelper.showBottomToast(activity.activity, R.string.welcome_wifi_not_enable);
        } else {
            // A visible loading layout means a scan is already running, so repeated taps do not
            // start another one.
            if(activity.loadingLayout.getVisibility()!=View.VISIBLE) {
                activity.startScanAndWait();
            }
        }
    }

}
