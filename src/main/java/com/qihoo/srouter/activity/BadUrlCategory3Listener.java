/*
 * Click handler that opens a SafeTipsPopup created with the owner's activity field and code 3,
 * anchored on the view that was clicked.
 */
package com.qihoo.srouter.activity;

import android.view.View;

import com.qihoo.srouter.activity.view.SafeTipsPopup;

class BadUrlCategory3Listener implements View.OnClickListener {

    final BadUrlSummaryActivity activity;

    BadUrlCategory3Listener(BadUrlSummaryActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        SafeTipsPopup popup = new SafeTipsPopup(activity.activity, 3);
        popup.show(v);
    }
}
