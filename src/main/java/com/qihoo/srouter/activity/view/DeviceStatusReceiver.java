/*
 * Forwards each device_status_changed broadcast to the guest view's onUserTouch, which reloads the
 * device list once.
 */
package com.qihoo.srouter.activity.view;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.qihoo.srouter.util.Logger;

/**
 * 监听网络设备列表更新状态。
 */
class DeviceStatusReceiver extends BroadcastReceiver {
    final GuestModeView owner;

    DeviceStatusReceiver(GuestModeView owner) {
        this.owner = owner;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        Logger.debug("GuestModeView0_9_0", "onReceive:getAction=" + intent.getAction());
        // equals is called on the action itself, so the broadcast must carry one; the registered
        // filter matches only this action.
        if (intent.getAction().equals("device_status_changed")) {
            owner.onUserTouch();
        }
    }
}
