/*
 * A dialog button that only closes the given dialog. It does not call into the Wi-Fi connect
 * activity.
 */
package com.qihoo.srouter.activity;

import android.view.View;

import com.qihoo.srouter.comp.AlertDialogHelper;

class DismissClickListener implements View.OnClickListener {

    final ConnectWifiActivity activity;
    final AlertDialogHelper dialog;

    DismissClickListener(ConnectWifiActivity activity, AlertDialogHelper dialog) {
        this.activity = activity;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View view) {
        // Only the dialog is closed; the activity's state is left as it is.
        dialog.dismiss();
    }

}
