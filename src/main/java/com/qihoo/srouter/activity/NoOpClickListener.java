/*
 * Click listener whose onClick does nothing; the MainActivity it holds is never read.
 */
package com.qihoo.srouter.activity;

import android.view.View;

class NoOpClickListener implements View.OnClickListener {

    final MainActivity activity;

    NoOpClickListener(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        // NOTE do nothing
    }
}
