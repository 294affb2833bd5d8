package com.qihoo.srouter.activity;

/**
 * Runnable posted to the UI thread. Its run body is empty.
 */
class SafeGuardMessageTask implements Runnable {
    final SafeGuardMessageCallback callback;

    SafeGuardMessageTask(SafeGuardMessageCallback callback) {
        this.callback = callback;
    }

    @Override
    public void run() {
    }
}
