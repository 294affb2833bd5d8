/*
 * A dialog "done" button that hides the soft keyboard for its text field and then closes the
 * dialog.
 */
package com.qihoo.srouter.activity;

import android.view.View;
import android.widget.EditText;

import com.qihoo.srouter.comp.AlertDialogHelper;

class InputDoneClickListener implements View.OnClickListener {

    final ConnectWifiActivity activity;
    final EditText input;
    final AlertDialogHelper dialog;

    InputDoneClickListener(ConnectWifiActivity activity, EditText input, AlertDialogHelper dialog) {
        this.activity = activity;
        this.input = input;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View view) {
        // The keyboard is hidden first, while the input view is still attached, so it does not
        // stay on screen after the dialog is gone.
        activity.hideKeyboard(input);
        dialog.dismiss();
    }

}
