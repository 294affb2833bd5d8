/*
 * Routes a compound button's check state to WifiSwitcherActivity2: checking it enables the
 * time-set layout, and unchecking it enables the toggle instead.
 */
package com.qihoo.srouter.activity;

import android.widget.CompoundButton;

class CheckChangeListener implements CompoundButton.OnCheckedChangeListener {
    private final WifiSwitcherActivity2 activity;

    CheckChangeListener(WifiSwitcherActivity2 activity) {
        this.activity = activity;
    }

    @Override
    public void onCheckedChanged(CompoundButton compoundButton, boolean checked) {
        if (checked) {
            activity.setTimeSetLayoutEnabled(true);
        } else {
            activity.setToggleEnabled(true);
        }
    }
}
