/*
 * When the loading dialog is cancelled, it cancels the activity's load task and then has the
 * activity update its empty view.
 */
package com.qihoo.srouter.activity;

import android.content.DialogInterface;

class BlackListCancelListener implements DialogInterface.OnCancelListener {
    final BlackListActivity activity;

    BlackListCancelListener(BlackListActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        this.activity.cancelLoadTask();
        this.activity.updateEmptyView();
    }
}
