/*
 * Click listener that swallows every click; it keeps a MainActivity reference but never reads it.
 */
package com.qihoo.srouter.activity;

import android.view.View;

class IgnoreClickListener implements View.OnClickListener {

    final MainActivity activity;

    IgnoreClickListener(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        // NOTE do nothing
    }
}
