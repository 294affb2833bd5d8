/*
 * Runnable that calls showTipOnce on WifiSwitcherActivity2, so showing the tip can be posted for
 * later.
 */
package com.qihoo.srouter.activity;

class TipRunnable implements Runnable {
    private final WifiSwitcherActivity2 activity;

    TipRunnable(WifiSwitcherActivity2 activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        activity.showTipOnce();
    }
}
