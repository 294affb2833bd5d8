/*
 * Touch listener that dismisses the visitor guide on any touch, if one was created. It returns
 * false so the touch still reaches the view.
 */
package com.qihoo.srouter.activity;

import android.view.MotionEvent;
import android.view.View;

class OneKeyConnectTouchListener implements View.OnTouchListener {
    final OneKeyConnectWifiActivity activity;

    OneKeyConnectTouchListener(OneKeyConnectWifiActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        if (activity.countDownTimer != null)
            activity.countDownTimer.dismiss();
        return false;
    }
}
