/*
 * UI-thread task posted by MyFileMessageListener that refreshes the device list unless
 * MyFileActivity is already finishing.
 */
package com.qihoo.srouter.activity;

class MyFileRefreshRunnable implements Runnable {

    final MyFileMessageListener owner;

    MyFileRefreshRunnable(MyFileMessageListener owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        if (!owner.activity.isFinishing()) {
            owner.activity.refreshDevices();
        }
    }
}
