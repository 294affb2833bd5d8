/*
 * Watches connectivity changes while the welcome view waits for the phone to join a chosen router.
 * When the network info it reads reports CONNECTED on the SSID shown in the result text and a
 * one-tap connect is pending, it cancels the timeout and starts the router init check.
 */
package com.qihoo.srouter.activity.view;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;

class WifiStateReceiver extends BroadcastReceiver {

    WifiStateReceiver(WelcomeMainView owner) {
        super();
        this.owner = owner;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        if (intent.getAction().equals("android.net.conn.CONNECTIVITY_CHANGE")) {
            ConnectivityManager connectivityManager = (ConnectivityManager) owner.activity
                    .getSystemService("connectivity");
            android.net.NetworkInfo.State state = connectivityManager.getNetworkInfo(1).getState();
            // The first connectivity broadcast after a registration that returned a sticky intent
            // is dropped, so a stale state is not taken for a new connection.
            if (owner.ignoreNextWifiChange) {
                owner.ignoreNextWifiChange = false;
            } else if (state == android.net.NetworkInfo.State.CONNECTED) {
                // The result text holds an SSID only when exactly one router was found, which is
                // also the only case that sets waitingForSelect.
                String selectedSsid = owner.searchResultText.getText().toString();
                String connectedSsid = owner.wifiManager.getConnectedSsid();
                if (owner.isSameWifi(selectedSsid, connectedSsid)) {
                    if (owner.waitingForSelect) {
                        owner.handler.removeCallbacks(owner.connectTimeoutTask);
                        owner.startInit();

                    }
                }
            }
        }
    }

    final WelcomeMainView owner;
}
