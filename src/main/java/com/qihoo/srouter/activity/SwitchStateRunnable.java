/*
 * Runnable that asks WifiSwitcherActivity to refresh its switch state, so the refresh can be
 * posted and run later.
 */
package com.qihoo.srouter.activity;

class SwitchStateRunnable implements Runnable {
    private final WifiSwitcherActivity activity;

    SwitchStateRunnable(WifiSwitcherActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        activity.refreshSwitchState();
    }
}
