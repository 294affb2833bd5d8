/*
 * Completion hook that LoginUserRefreshListener passes to performLogin. On completion it saves the
 * refreshed token as auto-login info and sets the user from it; an abort does nothing.
 */
package com.qihoo.srouter.activity;

import com.qihoo.srouter.util.OnlineManager;
import com.qihoo360.accounts.core.auth.model.UserTokenInfo;

class LoginUserActionCallback
    implements CompletionCallback
{

    final UserTokenInfo info;
    final LoginUserRefreshListener outer;

    LoginUserActionCallback(LoginUserRefreshListener loginuserrefreshlistener, UserTokenInfo usertokeninfo)
    {
        outer = loginuserrefreshlistener;
        info = usertokeninfo;
    }

    public void onAbort()
    {
    }

    public void onComplete()
    {
        OnlineManager.saveAutoLoginInfo(outer.activity.activity, info);
        OnlineManager.setUserInfoFromToken(outer.activity.activity, info);
    }
}
