/*
 * Runnable that calls showFadeIn on WifiSwitcherActivity, so the fade-in can be posted and run
 * later.
 */
package com.qihoo.srouter.activity;

class FadeInRunnable implements Runnable {
    private final WifiSwitcherActivity activity;

    FadeInRunnable(WifiSwitcherActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        activity.showFadeIn();
    }
}
