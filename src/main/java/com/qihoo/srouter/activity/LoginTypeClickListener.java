/*
 * Handles an account click by switching LoginActivity to page 0 with no account name filled in.
 */
package com.qihoo.srouter.activity;

import android.view.View;

import com.qihoo.srouter.activity.view.AccountClickListener;

class LoginTypeClickListener
    implements AccountClickListener
{
    final LoginActivity activity;

    LoginTypeClickListener(LoginActivity loginActivity)
    {
        activity = loginActivity;
    }

    public void onAccountClick(View view)
    {
        activity.showPage(0, null);
    }
}
