/*
 * Runnable whose only action is to fade in the one-key-connect activity's logo.
 */
package com.qihoo.srouter.activity;

class OneKeyConnectDelayedTask implements Runnable {
    final OneKeyConnectWifiActivity activity;

    OneKeyConnectDelayedTask(OneKeyConnectWifiActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        activity.fadeInLogo();
    }
}
