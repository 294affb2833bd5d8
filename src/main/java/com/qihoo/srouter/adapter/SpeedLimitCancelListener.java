/*
 * When the dialog is cancelled, only calls onHide on the adapter's state listener, if present;
 * nothing else is changed.
 */
package com.qihoo.srouter.adapter;

import android.content.DialogInterface;

class SpeedLimitCancelListener implements DialogInterface.OnCancelListener {
    final DevicesAdapter adapter;

    SpeedLimitCancelListener(final DevicesAdapter a) {
        adapter = a;
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        if (adapter.stateListener != null) {
            adapter.stateListener.onHide();
        }
    }
}
