/*
 * Refreshes MyFileActivity's USB state whenever router_info_data_changed arrives, which
 * MainStatusReceiver and RouterInfoCallback broadcast; other actions are ignored.
 */
package com.qihoo.srouter.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

class MyFileReceiver extends BroadcastReceiver {

    final MyFileActivity activity;

    MyFileReceiver(MyFileActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        if (intent.getAction().equals("router_info_data_changed")) {
            activity.refreshUsbState();
        }
    }
}
