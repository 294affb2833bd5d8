/*
 * Routes the header's back button to onBackPressed, so it closes an open album panel before
 * finishing.
 */
package com.qihoo.srouter.activity.myfile;

import android.view.View;

class BackClickListener implements View.OnClickListener {

    final UploadFileActivity activity;

    BackClickListener(UploadFileActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.onBackPressed();
    }
}
