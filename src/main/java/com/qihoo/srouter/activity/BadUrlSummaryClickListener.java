/*
 * Click handler that opens a SafeTipsPopup anchored at the clicked view. The popup is built from
 * the activity's activity field and the fixed argument 10.
 */
package com.qihoo.srouter.activity;

import android.view.View;

import com.qihoo.srouter.activity.view.SafeTipsPopup;

class BadUrlSummaryClickListener implements View.OnClickListener {
    final BadUrlSummaryActivity parent;

    BadUrlSummaryClickListener(BadUrlSummaryActivity activity) {
        this.parent = activity;
    }

    @Override
    public void onClick(View view) {
        SafeTipsPopup invitePopup = new SafeTipsPopup(parent.activity, 10);
        invitePopup.show(view);
    }
}
