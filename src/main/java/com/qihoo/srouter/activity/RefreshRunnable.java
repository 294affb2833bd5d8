/*
 * When run, it reports a failed connection attempt to the Wi-Fi connect activity.
 */
package com.qihoo.srouter.activity;

class RefreshRunnable implements Runnable {

    final ConnectWifiActivity activity;

    RefreshRunnable(ConnectWifiActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        activity.onConnectFailed();
    }

}
