/*
 * Confirm button of the Wi-Fi password dialog. It checks the typed password's length, then either
 * shows a toast and leaves the dialog open, or closes it and starts connecting to the stored SSID.
 */
package com.qihoo.srouter.activity;

import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import com.qihoo.srouter.R;
import com.qihoo.srouter.comp.AlertDialogHelper;
import com.qihoo.srouter.util.ToastHelper;

class PasswordConfirmClickListener implements View.OnClickListener {

    final ConnectWifiActivity activity;
    final AlertDialogHelper dialog;
    final EditText passwordInput;
    final String ssid;

    PasswordConfirmClickListener(ConnectWifiActivity activity, AlertDialogHelper dialog, EditText passwordInput,
                                 String ssid) {
        this.activity = activity;
        this.dialog = dialog;
        this.passwordInput = passwordInput;
        this.ssid = ssid;
    }

    @Override
    public void onClick(View view) {
        // The text is read through the dialog helper, not from passwordInput. passwordInput is
        // used only to hide the keyboard.
        String pwd = dialog.getInputText();
        // Null, empty or fewer than 8 characters is rejected. For example, "abc1234" (length 7)
        // fails and "abc12345" (length 8) passes.
        if (TextUtils.isEmpty(pwd) || pwd.length() < 8) {
            // On rejection the dialog is not dismissed, so the user can correct the password in
            // place.
            activity.hideKeyboard(passwordInput);
            ToastHelper.showBottomToast(activity.activity, R.string.connect_wifi_connect_fail_pwd_length);
        } else {
            activity.hideKeyboard(passwordInput);
            // The dialog is closed before the connection starts, so connectImmediately does not
            // begin with the input dialog still showing.
            dialog.dismiss();
            activity.connectImmediately(ssid, pwd);
        }
    }

}
