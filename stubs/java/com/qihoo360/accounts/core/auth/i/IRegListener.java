// Part of the stand-in for the accounts SDK's listeners (com.qihoo360.accounts.core.auth.i): the
// outcome of a registration, shared by the e-mail and SMS registrations.
package com.qihoo360.accounts.core.auth.i;

import com.qihoo360.accounts.core.auth.model.UserTokenInfo;

public interface IRegListener {
    void onRegSuccess(UserTokenInfo info);

    void onRegError(int errType, int errCode, String errMsg);

    void onRegNeedCaptcha();
}
