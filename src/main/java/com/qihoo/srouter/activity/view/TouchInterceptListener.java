/*
 * On every touch of the guest root, tells the device-list helper it is hidden. It returns false so
 * the touch still reaches the views.
 */
package com.qihoo.srouter.activity.view;

import android.view.MotionEvent;
import android.view.View;

class TouchInterceptListener implements View.OnTouchListener{
    final GuestModeView owner;

    TouchInterceptListener(GuestModeView owner) {
        this.owner = owner;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        if (owner.countDownHelper != null) {
            owner.countDownHelper.onHidden();
        }
        return false;
    }
}
