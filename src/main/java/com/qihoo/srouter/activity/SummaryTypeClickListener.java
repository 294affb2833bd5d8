/*
 * Click handler that builds a new SafeTipsPopup with 2 on every click and anchors it to the
 * clicked view.
 */
package com.qihoo.srouter.activity;

import android.view.View;

import com.qihoo.srouter.activity.view.SafeTipsPopup;

/**
 * Shows the anti-theft tips over the summary screen.
 */
class SummaryTypeClickListener implements View.OnClickListener {

    final SafeGuardSummaryActivity activity;

    SummaryTypeClickListener(SafeGuardSummaryActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        new SafeTipsPopup(activity.activity, 2).show(v);
    }
}
