/*
 * Sends any click on its view to the file activity's umountUsb call, whichever view was clicked.
 */
package com.qihoo.srouter.activity;

import android.view.View;

class MyFileRefreshListener implements View.OnClickListener {
    final MyFileActivity activity;

    MyFileRefreshListener(MyFileActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.umountUsb();
    }
}
