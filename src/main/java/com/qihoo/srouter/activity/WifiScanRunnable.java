/*
 * When run, it starts a Wi-Fi scan on the connect activity's helper and then shows its loading
 * view.
 */
package com.qihoo.srouter.activity;

class WifiScanRunnable implements Runnable {

    final ConnectWifiActivity activity;

    WifiScanRunnable(ConnectWifiActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        activity.wifiHelper.startScan();
        activity.showLoading();
    }

}
