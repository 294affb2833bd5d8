/*
 * Receives the token refresh result for a quick login with one saved account. On success it stores
 * the user info from the token, remembers the account for quick login and calls performLogin. An
 * error closes the dialogs and shows the accounts library's error dialog. An invalid token returns
 * the screen to page 0 with the account name and shows a cookie-expired toast.
 */
package com.qihoo.srouter.activity;

import com.qihoo.srouter.R;
import com.qihoo.srouter.util.AppUtils;
import com.qihoo.srouter.util.OnlineManager;
import com.qihoo.srouter.util.ToastHelper;
import com.qihoo360.accounts.QihooAccount;
import com.qihoo360.accounts.core.auth.i.IRefreshListener;
import com.qihoo360.accounts.core.auth.model.UserTokenInfo;
import com.qihoo360.accounts.core.model.AddAccountsUtils;

class LoginRefreshListener
    implements IRefreshListener
{
    final LoginActivity activity;
    final QihooAccount account;

    LoginRefreshListener(LoginActivity loginActivity, QihooAccount qihooaccount)
    {
        activity = loginActivity;
        account = qihooaccount;
    }

	@Override
	public void onRefreshSuccess(UserTokenInfo userTokenInfo) {
        OnlineManager.setUserInfoFromToken(this.activity.activity, userTokenInfo);
        AppUtils.saveQuickLoginAccount(this.activity.activity, this.account.getAccount());
        // All three arguments are null here, unlike LoginUserRefreshListener, which passes a
        // callback, a cookie and a qid.
        this.activity.performLogin(null, null, null);
		
	}


    public void onRefreshError(int i, int j, String s)
    {


        activity.loadingDialog.dismiss();
        activity.dismissDoingDialog();
        // The dialog is kept in dialog so LoginErrorDialogListener can close it.
        activity.dialog = AddAccountsUtils.showErrorDialog(activity.activity, new LoginErrorDialogListener(this), 1, i, j, s);

    }



    public void   onInvalidQT(String s)
    {
        activity.loadingDialog.dismiss();
        activity.showPage(0, account.getAccount());
        ToastHelper.showBottomToast(activity.activity, R.string.user_cookie_expiries);
        activity.dismissDoingDialog();
    }

}
