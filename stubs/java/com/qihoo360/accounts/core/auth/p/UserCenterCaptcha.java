// Stands in for the accounts SDK's com.qihoo360.accounts.core.auth.p.UserCenterCaptcha: asks the
// user centre for a captcha picture; its id comes back in the "sc" header.
package com.qihoo360.accounts.core.auth.p;

import android.content.Context;

public class UserCenterCaptcha extends UserCenterRequest {
    public UserCenterCaptcha(Context context, ClientAuthKey authKey) {
        super(context, authKey, "UserIntf.getCaptcha");
    }
}
