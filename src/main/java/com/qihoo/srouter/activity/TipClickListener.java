/*
 * Shows a SafeTipsPopup anchored to the clicked view, built from the activity's context with the
 * argument 7.
 */
package com.qihoo.srouter.activity;

import android.view.View;

import com.qihoo.srouter.activity.view.SafeTipsPopup;

class TipClickListener implements View.OnClickListener {
    private final WifiSwitcherActivity2 activity;

    TipClickListener(WifiSwitcherActivity2 activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        new SafeTipsPopup(activity.activity, 7).show(view);
    }
}
