// Stands in for the accounts SDK's com.qihoo360.accounts.core.auth.i.ILoginListener: the outcome
// of Login.login, on the looper given to Login.
package com.qihoo360.accounts.core.auth.i;

import com.qihoo360.accounts.core.auth.model.UserTokenInfo;

public interface ILoginListener {
    void onLoginSuccess(UserTokenInfo info);

    /** errType is an ErrorCode.ERR_TYPE_*; errCode the user centre's errno or an ErrorCode. */
    void onLoginError(int errType, int errCode, String errMsg);

    /** The user centre wants a captcha (errno 5010). */
    void onRegNeedCaptcha();

    /** The captcha given was wrong (errno 5011). */
    void onRegWrongCaptcha();
}
