/*
 * Watches connectivity broadcasts while the activity joins a chosen Wi-Fi network. When Wi-Fi
 * reports connected to the selected SSID during a connect attempt, it cancels the connect timeout
 * and starts the router connection. In all other cases it returns without acting.
 */
package com.qihoo.srouter.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.qihoo.srouter.util.Logger;

class ConnectivityReceiver extends BroadcastReceiver {
    final ConnectWifiActivity activity;

    ConnectivityReceiver(ConnectWifiActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        Logger.debug("ConnectWifiActivity", "intent.getAction() = " + intent.getAction());
        if (intent.getAction().equals(ConnectivityManager.CONNECTIVITY_ACTION)) {

            // One broadcast is consumed while connectivityRegistered is set, such as the sticky
            // CONNECTIVITY_ACTION that is delivered at registration and reflects the earlier
            // state.
            if (activity.connectivityRegistered) {
                activity.connectivityRegistered = false;
                return;
            }

            ConnectivityManager conn =
                    (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo networkInfo = conn.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
            NetworkInfo.State state = networkInfo.getState();

            if (NetworkInfo.State.CONNECTED == state) {
                if (!activity.isSameSsid(
                        activity.selectedSsid, activity.wifiHelper.getConnectedSsid())) {
                    return;
                }

                if (!activity.connecting) {
                    return;
                }

                // wifi connected > connect to router
                activity.handler.removeCallbacks(activity.connectTimeoutTask);
                // The timeout task was removed just before this call, so it cannot run after the
                // connection has been handed to startRouterConnect.
                activity.startRouterConnect();
            }
        }
    }
}
