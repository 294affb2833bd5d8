/*
 * Receiver that copies Wi-Fi switch states from a refresh broadcast into the current RouterInfo;
 * it does nothing while no router is set.
 */
package com.qihoo.srouter;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

class WifiSwitchReceiver extends BroadcastReceiver {

    final RouterApplication application;

    WifiSwitchReceiver(RouterApplication application) {
        this.application = application;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        if (application.routerInfo != null) {
            int weight = intent.getIntExtra("EXTER_BROADCAST_FLAG_WIFI_SWITCHER", -1);
            int type = intent.getIntExtra("EXTER_BROADCAST_FLAG_WIFLY_SWITCHER", -1);
            // -1 is the default for a missing extra, so each value is applied only when the
            // broadcast carries it. The one Wi-Fi value goes to both setWifiStatus and
            // setWifiStatus5g.
            if (weight != -1) {
                application.routerInfo.setWifiStatus(weight);
                application.routerInfo.setWifiStatus5g(weight);
            }
            if (type != -1) {
                application.routerInfo.setWiflyStatus(type);
            }
        }
    }
}
