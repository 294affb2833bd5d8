/*
 * Turns taps on the low-mode switch into power level requests instead of letting the toggle flip.
 */
package com.qihoo.srouter.activity.view;

import android.view.MotionEvent;
import android.view.View;

class SwitchTouchListener implements View.OnTouchListener {
    final WifiPowerView owner;

    SwitchTouchListener(WifiPowerView owner) {
        this.owner = owner;
    }

    /**
     * Returning true for every event stops the ToggleButton from toggling itself. Its checked
     * state changes only through WifiPowerView.setSwitchChecked. On release, an unchecked switch
     * selects the default level and a checked switch restores the last saved level.
     */
    public boolean onTouch(View view, MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_UP:
                if (!owner.lowModeSwitch.isChecked()) {
                    owner.selectDefaultLevel();
                } else {
                    owner.restoreLastLevel();
                }
                break;
        }
        return true;
    }
}
