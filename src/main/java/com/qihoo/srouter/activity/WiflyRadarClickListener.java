/*
 * Click handler that opens a SafeTipsPopup created with code 1 for WiflyActivity, anchored on the
 * clicked view.
 */
package com.qihoo.srouter.activity;

import android.view.View;

import com.qihoo.srouter.activity.view.SafeTipsPopup;

class WiflyRadarClickListener implements View.OnClickListener {

    final WiflyActivity activity;

    WiflyRadarClickListener(WiflyActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        SafeTipsPopup popup = new SafeTipsPopup(activity.activity, 1);
        popup.show(v);
    }
}
