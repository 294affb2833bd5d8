/*
 * Click handler that builds a new SafeTipsPopup with 3 on every click and anchors it to the
 * clicked view.
 */
package com.qihoo.srouter.activity;

import android.view.View;

import com.qihoo.srouter.activity.view.SafeTipsPopup;

/**
 * Shows the DNS hijack tips over the summary screen.
 */
class SummaryDnsClickListener implements View.OnClickListener {

    final SafeGuardSummaryActivity activity;

    SummaryDnsClickListener(SafeGuardSummaryActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        new SafeTipsPopup(activity.activity, 3).show(v);
    }
}
