/*
 * Handles a token refresh for the current user. On success it calls performLogin with a cookie
 * built from the token's q and t, the token's qid, and a callback that saves the token only after
 * login completes. Errors and an invalid token both show the refresh failure toast.
 */
package com.qihoo.srouter.activity;

import com.qihoo.srouter.R;
import com.qihoo.srouter.model.UserInfo;
import com.qihoo.srouter.util.ToastHelper;
import com.qihoo360.accounts.core.auth.i.IRefreshListener;
import com.qihoo360.accounts.core.auth.model.UserTokenInfo;

class LoginUserRefreshListener
    implements IRefreshListener
{

    final LoginActivity activity;

    LoginUserRefreshListener(LoginActivity loginActivity)
    {
        activity = loginActivity;
    }

	@Override
	public void onRefreshSuccess(UserTokenInfo userTokenInfo) {
        // A null token is ignored without any toast.
        if(userTokenInfo != null)
        {
        	activity.performLogin(new LoginUserActionCallback(this, userTokenInfo), UserInfo.buildCookie(userTokenInfo.q, userTokenInfo.t), userTokenInfo.qid);
        }
	}




    public void onRefreshError(int i, int j, String s)
    {
        ToastHelper.showBottomToast(activity.activity, R.string.user_refresh_fail);
    }

    public void onInvalidQT(String s)
    {
        ToastHelper.showBottomToast(activity.activity, R.string.user_refresh_fail);
    }




}
