/*
 * Countdown that drives a CountDownLoadingDialog: each tick writes the whole seconds left into the
 * owner's timeText and forwards the tick. On finish it dismisses the owner before notifying its
 * listener.
 */
package com.qihoo.srouter.comp;

import android.os.CountDownTimer;

class CountDownTickTimer extends CountDownTimer {
    final CountDownLoadingDialog owner;

    public CountDownTickTimer(CountDownLoadingDialog owner,
            long millisInFuture, long countDownInterval) {
        super(millisInFuture, countDownInterval);
        this.owner = owner;
    }

    @Override
    public void onTick(long millisUntilFinished) {
        // Integer division floors, so 29400 ms shows 29.
        owner.timeText.setText(String.valueOf(millisUntilFinished / 1000));
        if (owner.listener != null) {
            owner.listener.onTick(millisUntilFinished);
        }
    }

    @Override
    public void onFinish() {
        // The dialog is closed first, so the listener's onFinish sees it already gone.
        owner.dismiss();
        if (owner.listener != null) {
            owner.listener.onFinish();
        }
    }

}
