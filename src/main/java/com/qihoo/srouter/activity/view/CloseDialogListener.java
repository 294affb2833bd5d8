/*
 * Click handler that only dismisses the given dialog; the welcome view uses it for the negative
 * button of the router-init dialog.
 */
package com.qihoo.srouter.activity.view;

import android.view.View;

import com.qihoo.srouter.comp.AlertDialogHelper;

class CloseDialogListener implements View.OnClickListener {

    @Override
    public void onClick(View view) {
        dialog.dismiss();
    }

    CloseDialogListener(WelcomeMainView owner, AlertDialogHelper dialog) {
        super();
        this.owner = owner;
        this.dialog = dialog;

    }

    final WelcomeMainView owner;
    final AlertDialogHelper dialog;
}
