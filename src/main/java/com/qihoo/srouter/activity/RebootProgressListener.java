/*
 * Countdown listener for the reboot wait started by RebootCallback. It flags loading while
 * counting. With reconnect set, it switches to loading mode from 20 seconds left and pauses one
 * second at the end before requesting router info.
 */
package com.qihoo.srouter.activity;

import com.qihoo.srouter.comp.CountDownListener;

class RebootProgressListener implements CountDownListener {

    final RebootCallback owner;

    RebootProgressListener(RebootCallback owner) {
        this.owner = owner;
    }

    @Override
    public void onTick(long millisUntilFinished) {
        if (millisUntilFinished / 1000 <= 20 && owner.reconnect) {
            owner.activity.showLoadingModeIfNeeded(false);
        }
    }

    @Override
    public void onFinish() {
        if (owner.reconnect) {
            owner.activity.showLoadingModeIfNeeded(true);
            try {
                Thread.sleep(1000);
            } catch (Exception e) {}
        }
        // loadingInProgress is cleared before the request on both the reconnect and plain paths.
        owner.activity.loadingInProgress = false;
        owner.activity.requestRouterInfo(false, true, owner.activity.createTime);
    }

    @Override
    public void onStart() {
        owner.activity.loadingInProgress = true;
    }
}
