/*
 * Click handler that opens a SafeTipsPopup created with code 7 for WifiSwitcherActivity3, anchored
 * on the clicked view.
 */
package com.qihoo.srouter.activity;

import android.view.View;

import com.qihoo.srouter.activity.view.SafeTipsPopup;

class WifiSwitcher3ToolbarClickListener implements View.OnClickListener {

    final WifiSwitcherActivity3 activity;

    WifiSwitcher3ToolbarClickListener(WifiSwitcherActivity3 activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        SafeTipsPopup popup = new SafeTipsPopup(activity.activity, 7);
        popup.show(v);
    }
}
