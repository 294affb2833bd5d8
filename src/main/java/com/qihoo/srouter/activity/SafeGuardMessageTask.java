package com.qihoo.srouter.activity;

/**
 * Runnable posted to the UI thread: a new device redraws the protection banner.
 */
class SafeGuardMessageTask implements Runnable {
    final SafeGuardMessageCallback callback;

    SafeGuardMessageTask(SafeGuardMessageCallback callback) {
        this.callback = callback;
    }

    @Override
    public void run() {
        callback.activity.refreshView();
    }
}
