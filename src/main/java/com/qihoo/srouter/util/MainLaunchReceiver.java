/*
 * Receiver that finishes the owner's activity on any broadcast delivered to it; the action filter
 * is set where MainLaunchBroadcaster registers it.
 */
package com.qihoo.srouter.util;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

class MainLaunchReceiver extends BroadcastReceiver {

    final MainLaunchBroadcaster owner;

    MainLaunchReceiver(MainLaunchBroadcaster activityReceiver) {
        this.owner = activityReceiver;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        owner.finishActivity();
    }
}
