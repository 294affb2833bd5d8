// Stands in for the accounts SDK's com.qihoo360.accounts.core.auth.i.ICaptchaListener.
package com.qihoo360.accounts.core.auth.i;

import com.qihoo360.accounts.core.auth.model.CaptchaData;

public interface ICaptchaListener {
    void onCaptchaSuccess(CaptchaData data);

    void onCaptchaError(int errCode);
}
