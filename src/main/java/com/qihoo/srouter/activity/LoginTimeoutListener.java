package com.qihoo.srouter.activity;

import android.app.Dialog;

import com.qihoo360.accounts.core.v.AccountCustomDialog;

/**
 * Timeouts from the account dialog are accepted and ignored.
 */
class LoginTimeoutListener implements AccountCustomDialog.ITimeoutListener {

    final LoginActivity activity;

    LoginTimeoutListener(LoginActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onTimeout(Dialog dialog) {
    }
}
