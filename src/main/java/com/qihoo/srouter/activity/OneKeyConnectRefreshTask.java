package com.qihoo.srouter.activity;

/**
 * Reloads the guest device list, then refreshes its title.
 */
class OneKeyConnectRefreshTask implements Runnable {
    final OneKeyConnectMessageCallback callback;

    OneKeyConnectRefreshTask(OneKeyConnectMessageCallback callback) {
        this.callback = callback;
    }

    @Override
    public void run() {
        callback.activity.guideView.loadDevices();
        callback.activity.guideView.refresh();
    }
}
