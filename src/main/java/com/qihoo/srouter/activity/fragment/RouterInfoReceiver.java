/*
 * Passes "router_info_data_changed" broadcasts to the owning diagnosis fragment, which redraws its
 * figures.
 */
package com.qihoo.srouter.activity.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

class RouterInfoReceiver extends BroadcastReceiver {
    final TabDiagnosisFragment fragment;

    RouterInfoReceiver(TabDiagnosisFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        // Other actions are ignored, though the fragment registers this receiver for that single
        // action only.
        if (action.equals("router_info_data_changed")) {
            fragment.refreshDiagnosis();
        }
    }
}
