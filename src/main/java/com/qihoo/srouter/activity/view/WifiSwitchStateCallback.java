/*
 * Keeps the switch icon in step with the switcher's position: state 1 sets image level 1, and
 * every other value, negatives included, sets level 0.
 */
package com.qihoo.srouter.activity.view;

import com.qihoo.srouter.comp.OnPositionListener;

class WifiSwitchStateCallback implements OnPositionListener {

    final WifiSwitcherMenu owner;

    WifiSwitchStateCallback(WifiSwitcherMenu wifiSwitchMenu) {
        this.owner = wifiSwitchMenu;
    }

    @Override
    public void onPosition(int state) {
        if (state == 1) {
            owner.switchIcon.setImageLevel(1);
        } else {
            owner.switchIcon.setImageLevel(0);
        }
    }
}
