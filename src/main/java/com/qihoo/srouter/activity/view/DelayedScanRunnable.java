/*
 * Runnable that starts a Wi-Fi scan through the owner's helper; the welcome view posts it with a
 * delay after turning Wi-Fi on.
 */
package com.qihoo.srouter.activity.view;

class DelayedScanRunnable implements Runnable {
    DelayedScanRunnable(WelcomeMainView owner) {
        super();
        this.owner = owner;
    }

    @Override
    public void run() {
        this.owner.wifiManager.startScan();
    }

    final WelcomeMainView owner;
}
