/*
 * Broadcast receiver that logs every action it receives and updates the one-key-connect guide when
 * the action is device_status_changed; all other actions are only logged.
 */
package com.qihoo.srouter.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.qihoo.srouter.util.Logger;

class OneKeyConnectStatusReceiver extends BroadcastReceiver {
    final OneKeyConnectWifiActivity activity;

    OneKeyConnectStatusReceiver(OneKeyConnectWifiActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        Logger.debug("OneKeyConnectWifiActivity", "onReceive:getAction=" + intent.getAction());
        if (intent.getAction().equals("device_status_changed")) {
            activity.updateGuide();
        }
    }
}
