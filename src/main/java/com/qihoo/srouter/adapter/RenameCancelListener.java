/*
 * When the dialog is cancelled, only notifies the adapter's state listener through onHide, if one
 * is set; nothing else changes.
 */
package com.qihoo.srouter.adapter;

import android.content.DialogInterface;

class RenameCancelListener implements DialogInterface.OnCancelListener {
    final DevicesAdapter adapter;

    RenameCancelListener(final DevicesAdapter a) {
        adapter = a;
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        if (adapter.stateListener != null) {
            adapter.stateListener.onHide();
        }
    }
}
