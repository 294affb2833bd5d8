package com.qihoo.srouter.activity;

/**
 * Removes the guide, then dismisses the guide view.
 */
class OneKeyConnectRefreshTask implements Runnable {
    final OneKeyConnectMessageCallback callback;

    OneKeyConnectRefreshTask(OneKeyConnectMessageCallback callback) {
        this.callback = callback;
    }

    @Override
    public void run() {
        callback.activity.guideView.removeGuide();
        callback.activity.guideView.dismiss();
    }
}
