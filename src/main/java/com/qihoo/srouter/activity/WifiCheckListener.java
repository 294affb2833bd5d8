/*
 * Countdown listener started by WifiSwitchCallback after a successful switch request. It flags
 * MainActivity as loading while counting and clears the flag when done. At the end it shows a
 * toast if the connected SSID differs from the router's.
 */
package com.qihoo.srouter.activity;

import android.net.wifi.WifiInfo;

import com.qihoo.srouter.comp.CountDownListener;
import com.qihoo.srouter.util.AppUtils;
import com.qihoo.srouter.util.ToastHelper;

class WifiCheckListener implements CountDownListener {

    final WifiSwitchCallback owner;

    WifiCheckListener(WifiSwitchCallback owner) {
        this.owner = owner;
    }

    @Override
    public void onTick(long millisUntilFinished) {}

    @Override
    public void onFinish() {
        owner.activity.loadingInProgress = false;
        // Only with verifyWifi and a known router. getSsid() is what gets compared with the SSID.
        if (owner.activity.routerInfo != null && owner.verifyWifi) {
            WifiInfo wifiInfo = owner.activity.wifiHelper.getConnectionInfo();
            // A null WifiInfo skips the comparison, so no toast appears.
            if (wifiInfo != null && !AppUtils.isSsidEquals(owner.activity.routerInfo.getSsid(), wifiInfo.getSSID())) {
                ToastHelper.showBottomToast(owner.activity.activity, "请手动连接360WiFi");
            }
        }
    }

    @Override
    public void onStart() {
        owner.activity.loadingInProgress = true;
    }
}
