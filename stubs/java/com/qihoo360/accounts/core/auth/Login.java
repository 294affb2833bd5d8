// Stands in for the accounts SDK's com.qihoo360.accounts.core.auth.Login: signs a user in at the
// user centre (UserIntf.login) with name, password and, when asked for, a captcha.
package com.qihoo360.accounts.core.auth;

import android.content.Context;
import android.os.Looper;
import android.text.TextUtils;

import com.qihoo360.accounts.ErrorCode;
import com.qihoo360.accounts.core.CoreConstant;
import com.qihoo360.accounts.core.auth.i.ILoginListener;
import com.qihoo360.accounts.core.auth.p.ClientAuthKey;
import com.qihoo360.accounts.core.auth.p.UserCenterRequest;

import org.json.JSONObject;

public class Login {

    private final Context mContext;
    private final ClientAuthKey mAuthKey;
    private final Looper mLooper;
    private final ILoginListener mListener;

    public Login(Context context, ClientAuthKey authKey, Looper looper, ILoginListener listener) {
        mContext = context;
        mAuthKey = authKey;
        mLooper = looper;
        mListener = listener;
    }

    /** sc and captcha may be empty when no captcha was asked for. The password goes as its MD5. */
    public void login(final String account, String password, String sc, String captcha) {
        UserCenterCall call = new UserCenterCall(mLooper) {
            @Override
            void onSuccess(JSONObject reply) {
                mListener.onLoginSuccess(toTokenInfo(account, reply));
            }

            @Override
            void onServerError(int errno, String errmsg) {
                if (errno == CoreConstant.UC_ERROR_CODE_NEED_CAPTCH) {
                    mListener.onRegNeedCaptcha();
                } else if (errno == CoreConstant.UC_ERROR_CODE_CAPTCH_ERROR) {
                    mListener.onRegWrongCaptcha();
                } else {
                    mListener.onLoginError(ErrorCode.ERR_TYPE_USER_CENTER, errno, errmsg);
                }
            }

            @Override
            void onFailed(int errType, int errCode, String errMsg) {
                mListener.onLoginError(errType, errCode, errMsg);
            }
        };
        if (TextUtils.isEmpty(account) || TextUtils.isEmpty(password)) {
            call.onFailed(ErrorCode.ERR_TYPE_APP_ERROR, ErrorCode.ERR_CODE_INVALID_PARAMETER, null);
            return;
        }
        UserCenterRequest request = new UserCenterRequest(mContext, mAuthKey, "UserIntf.login")
                .put("account", account)
                .put("password", UserCenterRequest.md5(password));
        if (!TextUtils.isEmpty(sc) && !TextUtils.isEmpty(captcha)) {
            request.put("sc", sc).put("captcha", captcha);
        }
        call.start(mContext, null, request);
    }
}
