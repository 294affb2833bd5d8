/*
 * Counts down once per second on the setting activity's handler while the router applies a
 * bandwidth change. Each run decrements the remaining seconds and shows the new value. At zero it
 * swaps the reboot layout for the finished layout; otherwise it tries to rejoin the saved network
 * and posts the next run.
 */
package com.qihoo.srouter.activity;

import android.text.TextUtils;
import android.view.View;

import com.qihoo.srouter.ex.cache.RouterPrefs;

class WifiBandWidthCountdownTask implements Runnable {

    private int remainingSeconds;
    final WifiBandWidthSetting activity;

    WifiBandWidthCountdownTask(final WifiBandWidthSetting base) {
        this.activity = base;
    }

    @Override
    public void run() {
        String ssid = RouterPrefs.loadFlagString(this.activity, this.activity
                .getSsidKey());
        int networkId = RouterPrefs.loadFlagInt(this.activity, this.activity
                .getNetworkIdKey(), -1);
        --this.remainingSeconds;
        this.activity.timerText.setText(String.valueOf(this.remainingSeconds));
        // Example: after setCountdown(20) there are 20 runs showing 19 down to 0, and the layouts
        // swap on the run that shows 0.
        if (this.remainingSeconds == 0) {
            this.activity.rebootLayout.setVisibility(View.GONE);
            this.activity.rebootFinishLayout.setVisibility(View.VISIBLE);
        } else {
            // Reconnect to the saved network while the router restarts
            if (!TextUtils.isEmpty(ssid) && !this.activity.isSameWifi
                    (ssid)) {
                this.activity.wifiManagerHelper.tryConnect(networkId, ssid);
            }
            // Reposts whatever the activity holds in countdownTask, one second later.
            this.activity.handler.postDelayed(this.activity
                    .countdownTask, 1000L);
        }
    }

    public void setCountdown(final int countdown) {
        this.remainingSeconds = countdown;
    }
}
