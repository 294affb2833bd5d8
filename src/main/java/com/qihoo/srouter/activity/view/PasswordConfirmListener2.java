/*
 * Positive-button handler of the password dialog. It checks the typed password and either keeps
 * the dialog open with a toast, or closes it and starts the connect for the stored SSID.
 */
package com.qihoo.srouter.activity.view;

import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import com.qihoo.srouter.R;
import com.qihoo.srouter.comp.AlertDialogHelper;
import com.qihoo.srouter.util.ToastHelper;

class PasswordConfirmListener2 implements View.OnClickListener {
    @Override
    public void onClick(View view) {
        String text = dialog.getInputText();
        // Null, empty and shorter-than-8 input is rejected; for example, a 7-character password
        // leaves the dialog open so the user can retry.
        if (TextUtils.isEmpty(text) || text.length() < 8) {
            owner.hideKeyboard(passwordInput);
            ToastHelper.showBottomToast(owner.activity, R.string.connect_wifi_connect_fail_pwd_length);
        } else {
            owner.hideKeyboard(passwordInput);
            dialog.dismiss();
            owner.connectImmediately(ssid, text);
        }

    }

    PasswordConfirmListener2(WelcomeMainView owner, AlertDialogHelper dialog, EditText passwordInput, String ssid) {
        super();
        this.owner = owner;
        this.dialog = dialog;
        this.passwordInput = passwordInput;
        this.ssid = ssid;
    }

    final WelcomeMainView owner;
    final AlertDialogHelper dialog;
    final EditText passwordInput;
    final String ssid;
}
