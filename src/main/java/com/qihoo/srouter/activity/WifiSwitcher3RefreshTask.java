/*
 * Runnable whose only action is calling showTipDialog on the held WifiSwitcherActivity3.
 */
package com.qihoo.srouter.activity;

class WifiSwitcher3RefreshTask implements Runnable {

    final WifiSwitcherActivity3 activity;

    WifiSwitcher3RefreshTask(WifiSwitcherActivity3 activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        activity.showTipDialog();
    }
}
