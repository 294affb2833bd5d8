/*
 * Click handler that closes MainActivity's init dialog and clears initDialogShowing, so
 * MainStatusReceiver may start the init check again.
 */
package com.qihoo.srouter.activity;

import android.view.View;

class RefreshClickListener implements View.OnClickListener {

    final MainActivity activity;

    RefreshClickListener(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.dialog.dismiss();
        activity.initDialogShowing = false;
    }
}
