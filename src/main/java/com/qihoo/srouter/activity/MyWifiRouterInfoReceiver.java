/*
 * Broadcast receiver that rebuilds the Wi-Fi activity's tabs when an intent with the action
 * router_info_data_changed arrives; it ignores every other action.
 */
package com.qihoo.srouter.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

class MyWifiRouterInfoReceiver  extends BroadcastReceiver {
    final MyWifiActivity activity;

    MyWifiRouterInfoReceiver(MyWifiActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        if (intent.getAction().equals("router_info_data_changed")) {
            activity.initTabs();
        }
    }
}
