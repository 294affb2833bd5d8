/*
 * Broadcast receiver that copies a Wi-Fi status flag from the intent into the switcher's router
 * info and then refreshes the switch state.
 */
package com.qihoo.srouter.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

class RefreshReceiver extends BroadcastReceiver {
    private final WifiSwitcherActivity activity;

    RefreshReceiver(WifiSwitcherActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onReceive(Context context, Intent data) {
        // Broadcasts that arrive before router info is loaded are ignored.
        if (activity.routerInfo == null) {
            return;
        }
        int flag = data.getIntExtra("EXTER_BROADCAST_FLAG_WIFI_SWITCHER", -1);
        // -1 means the extra is absent, leaving the status as it was.
        if (flag != -1) {
            activity.routerInfo.setWifiStatus(flag);
            activity.refreshSwitchState();
        }
    }
}
