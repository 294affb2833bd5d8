/*
 * Click handler for the Wi-Fi switch menu item that forwards every click to the menu's switcher
 * through onSwitchClick.
 */
package com.qihoo.srouter.activity.view;

import android.view.View;

    class WifiSwitchClickListener implements View.OnClickListener {
        final WifiSwitcherMenu owner;

        WifiSwitchClickListener(WifiSwitcherMenu wifiSwitcherMenu) {
            this.owner = wifiSwitcherMenu;
        }

        @Override
        public void onClick(View view) {
            owner.switcher.onSwitchClick();
        }
    }
