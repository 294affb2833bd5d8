/*
 * When its button is clicked, closes the login error dialog that LoginRefreshListener stored in
 * LoginActivity.dialog, through AddAccountsUtils.
 */
package com.qihoo.srouter.activity;

import android.view.View;

import com.qihoo360.accounts.core.model.AddAccountsUtils;

class LoginErrorDialogListener
    implements android.view.View.OnClickListener
{

    final LoginRefreshListener listener;

    LoginErrorDialogListener(LoginRefreshListener autologinlistener)
    {
        listener = autologinlistener;
    }

    public void onClick(View view)
    {
        AddAccountsUtils.closeDialogsOnCallback(listener.activity.activity, listener.activity.dialog);
    }
}
