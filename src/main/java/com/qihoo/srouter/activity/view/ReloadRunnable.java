/*
 * Posted to the UI thread for type-1 push messages; reaches the guest view through the listener to
 * reload its device list once.
 */
package com.qihoo.srouter.activity.view;

class ReloadRunnable implements Runnable {
    final GuestMessageListener owner;

    ReloadRunnable(GuestMessageListener owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        // 重新加载访问设备列表
        if (owner.owner.countDownHelper != null) {
            owner.owner.countDownHelper.loadDevicesOnce();
        }
    }
}
