/*
 * Cancel handler for a RouterWifiSwitcher dialog: when the dialog is cancelled, it cancels the
 * owner's pending request with cancel(false) and clears the reference.
 */
package com.qihoo.srouter.comp;

import android.content.DialogInterface;

class DialogCancelListener implements DialogInterface.OnCancelListener {
    final RouterWifiSwitcher owner;

    DialogCancelListener(RouterWifiSwitcher owner) {
        this.owner = owner;
    }

    @Override
    public void onCancel(DialogInterface dialogInterface) {
        if (owner.requester != null) {
            owner.requester.cancel(false);
            // Clearing the field marks that no request is in flight.
            owner.requester = null;
        }
    }

}
