/*
 * Negative-button handler of the password dialog. That dialog has auto-dismiss turned off, so this
 * listener hides the soft keyboard for the input field and dismisses the dialog itself.
 */
package com.qihoo.srouter.activity.view;

import android.view.View;
import android.widget.EditText;

import com.qihoo.srouter.comp.AlertDialogHelper;

class PasswordCancelListener2 implements View.OnClickListener {

    @Override
    public void onClick(View view) {
        owner.hideKeyboard(passwordInput);
        dialog.dismiss();
    }

    PasswordCancelListener2(WelcomeMainView owner, EditText passwordInput, AlertDialogHelper dialog) {
        super();
        this.owner = owner;
        this.passwordInput = passwordInput;
        this.dialog = dialog;
    }

    final WelcomeMainView owner;
    final EditText passwordInput;
    final AlertDialogHelper dialog;
}
