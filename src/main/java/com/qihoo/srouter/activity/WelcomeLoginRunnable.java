package com.qihoo.srouter.activity;

import com.qihoo360.accounts.QihooAccount;
import com.qihoo360.accounts.core.auth.model.UserTokenInfo;

/**
 * Carries a user token and an account so that applyTokenInfo can run later on whatever thread or
 * handler runs this Runnable. Both values are passed on unchanged, null included.
 */
class WelcomeLoginRunnable implements Runnable {

    final WelcomeActivity activity;
    final UserTokenInfo userToken;
    final QihooAccount account;

    WelcomeLoginRunnable(final WelcomeActivity activity,
                         final UserTokenInfo userToken,
                         final QihooAccount account) {
       this.activity = activity;
        this.userToken = userToken;
        this.account = account;
    }

    @Override
    public void run() {
        this.activity.applyTokenInfo(this.userToken, this.account);
    }
}
