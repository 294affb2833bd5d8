/*
 * Touch handler for the WifiSwitcherActivity3 timer switch.
 */
package com.qihoo.srouter.activity;

import android.view.MotionEvent;
import android.view.View;

class WifiSwitcher3TouchListener implements android.view.View.OnTouchListener {

    final WifiSwitcherActivity3 activity;

    WifiSwitcher3TouchListener(WifiSwitcherActivity3 activity) {
        this.activity = activity;
    }

    @Override
    public boolean onTouch(View arg0, MotionEvent arg1) {
        // Every event returns true and is consumed, so the switch's own click handling never
        // toggles it. Only ACTION_UP triggers anything.
        switch (arg1.getAction()) {
            case android.view.MotionEvent.ACTION_DOWN:
                break;
            case android.view.MotionEvent.ACTION_UP:
                // A release while unchecked calls ensureLoggedIn. A release while checked calls
                // syncTimerSwitch.
                if (!activity.timerSwitch.isChecked()) {
                    activity.ensureLoggedIn();
                    return true;
                } else {
                    activity.syncTimerSwitch();
                }
                break;
        }
        return true;
    }
}
