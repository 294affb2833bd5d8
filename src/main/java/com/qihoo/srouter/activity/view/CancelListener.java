/*
 * Forwards cancellation of the loading dialog to the owning welcome view, which then drops its
 * pending router connect.
 */
package com.qihoo.srouter.activity.view;

import android.content.DialogInterface;

class CancelListener implements DialogInterface.OnCancelListener {
    CancelListener(WelcomeMainView owner) {
        super();
        this.owner = owner;
    }

    @Override
    public void onCancel(DialogInterface dialoginterface) {
        owner.cancelConnect();
    }

    final WelcomeMainView owner;
}
