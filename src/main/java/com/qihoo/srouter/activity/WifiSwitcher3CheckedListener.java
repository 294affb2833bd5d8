/*
 * Reacts to a WifiSwitcherActivity3 compound button changing state. Checking it calls
 * setTimeSetEnabled(true), and unchecking it calls setTimeSetShown(true).
 */
package com.qihoo.srouter.activity;

import android.widget.CompoundButton;

class WifiSwitcher3CheckedListener implements CompoundButton.OnCheckedChangeListener {

    final WifiSwitcherActivity3 activity;

    WifiSwitcher3CheckedListener(WifiSwitcherActivity3 activity) {
        this.activity = activity;
    }

    @Override
    public void onCheckedChanged(CompoundButton arg0, boolean arg1) {
        if (arg1) {
            activity.setTimeSetEnabled(true);
        } else {
            activity.setTimeSetShown(true);
        }
    }
}
