/*
 * Shows the power seek bar with animation when the low-mode switch becomes checked, and hides it
 * with animation when it is unchecked.
 */
package com.qihoo.srouter.activity.view;

import android.widget.CompoundButton;

class SwitchCheckedListener implements CompoundButton.OnCheckedChangeListener {
    final WifiPowerView owner;

    SwitchCheckedListener(WifiPowerView owner) {
        this.owner = owner;
    }

    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        if (isChecked) {
            owner.showSeekBar(true);
        } else {
            owner.hideSeekBar(true);
        }
    }
}
