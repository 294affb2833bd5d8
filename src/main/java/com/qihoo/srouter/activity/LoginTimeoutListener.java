package com.qihoo.srouter.activity;

import android.app.Dialog;

import com.qihoo.srouter.R;
import com.qihoo.srouter.util.ToastHelper;
import com.qihoo360.accounts.core.v.AccountCustomDialog;

/**
 * A quick login that never answers: its dialog closes and the user is told the refresh failed.
 */
class LoginTimeoutListener implements AccountCustomDialog.ITimeoutListener {

    final LoginActivity activity;

    LoginTimeoutListener(LoginActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onTimeout(Dialog dialog) {
        activity.dismissDoingDialog();
        ToastHelper.showBottomToast(activity.activity, R.string.user_refresh_fail);
    }
}
