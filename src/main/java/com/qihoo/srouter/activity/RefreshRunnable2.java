/*
 * UI-thread task posted by MainMessageListener for type 1 messages that hides MainActivity's
 * new-device icon.
 */
package com.qihoo.srouter.activity;

class RefreshRunnable2 implements Runnable {

    final MainMessageListener owner;

    RefreshRunnable2(MainMessageListener owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        owner.activity.hideNewDeviceIcon();
    }
}
