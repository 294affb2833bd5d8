/*
 * Broadcast receiver that asks the net-speed fragment to update its device count and router view
 * when router_info_data_changed arrives; it ignores every other action.
 */
package com.qihoo.srouter.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

class NetSpeedRouterInfoReceiver extends BroadcastReceiver {
    final NetSpeedTabFragment fragment;

    NetSpeedRouterInfoReceiver(NetSpeedTabFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        if (intent.getAction().equals("router_info_data_changed")) {
            fragment.notifyDiagnosisViewChanged();
        }
    }
}
