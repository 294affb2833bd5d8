// Stands in for the accounts SDK's com.qihoo360.accounts.core.auth.EmailRegister: registers a new
// user by e-mail address and password (UserIntf.register), signed in at once.
package com.qihoo360.accounts.core.auth;

import android.content.Context;
import android.os.Looper;
import android.text.TextUtils;

import com.qihoo360.accounts.ErrorCode;
import com.qihoo360.accounts.core.CoreConstant;
import com.qihoo360.accounts.core.auth.i.IRegListener;
import com.qihoo360.accounts.core.auth.p.ClientAuthKey;
import com.qihoo360.accounts.core.auth.p.UserCenterRequest;

import org.json.JSONObject;

public class EmailRegister {

    private final Context mContext;
    private final ClientAuthKey mAuthKey;
    private final Looper mLooper;
    private final IRegListener mListener;

    public EmailRegister(Context context, ClientAuthKey authKey, Looper looper, IRegListener listener) {
        mContext = context;
        mAuthKey = authKey;
        mLooper = looper;
        mListener = listener;
    }

    public void register(final String email, String password, String sc, String captcha) {
        UserCenterRequest request = new UserCenterRequest(mContext, mAuthKey, "UserIntf.register")
                .put("account", email)
                .put("password", UserCenterRequest.md5(password));
        if (!TextUtils.isEmpty(sc) && !TextUtils.isEmpty(captcha)) {
            request.put("sc", sc).put("captcha", captcha);
        }
        new UserCenterCall(mLooper) {
            @Override
            void onSuccess(JSONObject reply) {
                mListener.onRegSuccess(toTokenInfo(email, reply));
            }

            @Override
            void onServerError(int errno, String errmsg) {
                if (errno == CoreConstant.UC_ERROR_CODE_NEED_CAPTCH || errno == CoreConstant.UC_ERROR_CODE_CAPTCH_ERROR) {
                    mListener.onRegNeedCaptcha();
                } else {
                    mListener.onRegError(ErrorCode.ERR_TYPE_USER_CENTER, errno, errmsg);
                }
            }

            @Override
            void onFailed(int errType, int errCode, String errMsg) {
                mListener.onRegError(errType, errCode, errMsg);
            }
        }.start(mContext, null, request);
    }
}
