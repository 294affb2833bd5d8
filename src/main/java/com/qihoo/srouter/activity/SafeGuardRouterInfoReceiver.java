/*
 * Broadcast receiver that refreshes the guard screen's protection items when
 * router_info_data_changed arrives; it ignores every other action.
 */
package com.qihoo.srouter.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

class SafeGuardRouterInfoReceiver extends BroadcastReceiver {
    final SafeGuardActivity2 activity;

    SafeGuardRouterInfoReceiver(SafeGuardActivity2 activity) {
        this.activity = activity;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        if (intent.getAction().equals("router_info_data_changed")) {
            activity.protectionView.refreshItems();
        }
    }
}
