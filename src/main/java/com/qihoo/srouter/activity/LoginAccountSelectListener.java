/*
 * Handles a tap on a saved account in the quick login list. With any network connected it starts
 * login for that account; otherwise it shows the no-network toast.
 */
package com.qihoo.srouter.activity;

import android.view.View;

import com.qihoo.srouter.R;
import com.qihoo.srouter.activity.view.AccountClickListener;
import com.qihoo.srouter.util.NetworkUtils;
import com.qihoo.srouter.util.ToastHelper;
import com.qihoo360.accounts.QihooAccount;

class LoginAccountSelectListener
    implements AccountClickListener
{

    final LoginActivity activity;

    LoginAccountSelectListener(LoginActivity loginActivity)
    {
        activity = loginActivity;
    }

    public void onAccountClick(View view)
    {
        if (NetworkUtils.isAnyNetworkConnected(activity.activity))
        {
            // The clicked view's tag must hold the QihooAccount, or the cast throws.
            QihooAccount qihooaccount = (QihooAccount)view.getTag();
            activity.startAccountLogin(qihooaccount);
        } else
        {
            ToastHelper.showBottomToast(activity.activity, R.string.network_not_available);
        }
    }
}
