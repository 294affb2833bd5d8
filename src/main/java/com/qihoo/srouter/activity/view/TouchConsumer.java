/*
 * Touch listener that returns true for every event, so the view it is set on consumes all touches
 * itself.
 */
package com.qihoo.srouter.activity.view;

import android.view.MotionEvent;
import android.view.View;

class TouchConsumer implements View.OnTouchListener {

    final SpeedTestPopup owner;

    TouchConsumer(SpeedTestPopup speedTestPopup) {
        owner = speedTestPopup;
    }

    @Override
    public boolean onTouch(View view, MotionEvent event) {
        return true;
    }
}
