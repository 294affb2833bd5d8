/*
 * Cancelling the progress dialog also cancels the blacklist adapter's pending router task and
 * clears the shared reference to it.
 */
package com.qihoo.srouter.activity;

import android.content.DialogInterface;

class CancelTaskListener implements DialogInterface.OnCancelListener {

    final BlackListAdapter activity;

    CancelTaskListener(BlackListAdapter activity) {
        this.activity = activity;
    }

    @Override
    public void onCancel(DialogInterface dialogInterface) {
        // The null check makes a second cancel, or a cancel after the task has finished and been
        // cleared, do nothing.
        if(activity.activity.routerTask!=null) {
            activity.activity.routerTask.cancel(false);
            activity.activity.routerTask = null;
        }
    }

}
