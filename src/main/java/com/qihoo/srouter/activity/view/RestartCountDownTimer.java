/*
 * Counts down the router restart after a successful optimize and updates the seconds text on each
 * tick. It then switches to the connecting tip, hides the countdown, resets retryCount to 0 and
 * starts polling.
 */
package com.qihoo.srouter.activity.view;

import android.os.CountDownTimer;
import android.view.View;

import com.qihoo.srouter.R;
import com.qihoo.srouter.util.Logger;

class RestartCountDownTimer extends CountDownTimer {
    final ChannelRepairView owner;
    final boolean localMode;

    RestartCountDownTimer(ChannelRepairView owner, long millisInFuture, long countDownInterval, boolean localMode) {
        super(millisInFuture, countDownInterval);
        this.owner = owner;
        this.localMode = localMode;
    }

    @Override
    public void onTick(long millisUntilFinished) {
        // Integer division floors the value: 10999 ms left shows 10, and 999 ms shows 0.
        this.owner.countDownText.setText(String.valueOf(millisUntilFinished / 1000));
    }

    @Override
    public void onFinish() {
        Logger.debug("ChannelRepairView", "showRestartCountDown onFinish");
        this.owner.tipsText.setText(R.string.channel_optimize_tips_connectting_router);
        this.owner.countDownLayout.setVisibility(View.GONE);
        this.owner.retryCount = 0;
        // Passes the owner's current startTime rather than a captured one, so the promotion
        // callbacks compare against whatever repair is current when the countdown ends.
        this.owner.onRestartFinished(this.owner.startTime, this.localMode);
    }
}
