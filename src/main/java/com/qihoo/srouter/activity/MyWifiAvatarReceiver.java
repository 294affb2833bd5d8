/*
 * Broadcast receiver tied to one MyWifiActivity; on the avatar-changed action it calls reload on
 * that activity's tabPageController.
 */
package com.qihoo.srouter.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Reloads the top bar's account avatar when a "com.qihoo.srouter.broadcast.avatar_changed"
 * broadcast arrives.
 */
class MyWifiAvatarReceiver extends BroadcastReceiver {
    final MyWifiActivity activity;

    MyWifiAvatarReceiver(MyWifiActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // Other actions are ignored. Comparing from the literal also keeps a null action from
        // throwing.
        if ("com.qihoo.srouter.broadcast.avatar_changed".equals(intent.getAction())) {
            activity.tabPageController.reload();
        }
    }
}
