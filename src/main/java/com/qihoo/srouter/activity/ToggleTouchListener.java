/*
 * Takes over touches on the timer toggle. On finger up it queries the timer state if the toggle is
 * checked, and otherwise calls onToggleClicked.
 */
package com.qihoo.srouter.activity;

import android.view.MotionEvent;
import android.view.View;

class ToggleTouchListener implements View.OnTouchListener {
    private final WifiSwitcherActivity2 activity;

    ToggleTouchListener(WifiSwitcherActivity2 activity) {
        this.activity = activity;
    }

    @Override
    public boolean onTouch(View view, MotionEvent motionEvent) {
        switch (motionEvent.getAction()) {
            case MotionEvent.ACTION_UP:
                if (activity.timerToggle.isChecked()) {
                    activity.queryTimerState();
                } else {
                    activity.onToggleClicked();
                }
                break;
        }
        // Returning true consumes every event, so the view's own touch handling, including
        // flipping its checked state, never runs.
        return true;
    }
}
