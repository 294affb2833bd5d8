/*
 * When the switch dialog is cancelled, cancels any running switch task without interrupting it and
 * clears the field, which SwitchResultCallback also clears when a result arrives.
 */
package com.qihoo.srouter.activity;

import android.content.DialogInterface;

class SwitchCancelListener implements DialogInterface.OnCancelListener {
    private final WifiSwitcherActivity activity;

    SwitchCancelListener(WifiSwitcherActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onCancel(DialogInterface dialogInterface) {
        if (activity.switchTask != null) {
            activity.switchTask.cancel(false);
            activity.switchTask = null;
        }
    }
}
