/*
 * Broadcast receiver that applies the Wifly switch value from the intent extra to WiflyActivity.
 * It sets routerInfo's status and flags to 1, then updates the switch view.
 */
package com.qihoo.srouter.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

class WiflySwitcherReceiver extends BroadcastReceiver {


    final WiflyActivity activity;

    WiflySwitcherReceiver(WiflyActivity activity) {

        this.activity = activity;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        if (activity.routerInfo != null) {
            int mSwitcher = intent.getIntExtra("EXTER_BROADCAST_FLAG_WIFLY_SWITCHER", -1);
            // -1 is the default for an absent extra, so such intents are ignored, as is any
            // broadcast arriving while routerInfo is null.
            if (mSwitcher != -1) {
                activity.routerInfo.setWiflyStatus(mSwitcher);
                activity.routerInfo.setFlags(1);
                activity.setSwitchState(mSwitcher, true);
            }
        }
    }
}
