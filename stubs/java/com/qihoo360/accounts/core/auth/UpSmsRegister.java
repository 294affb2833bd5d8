// Stands in for the accounts SDK's com.qihoo360.accounts.core.auth.UpSmsRegister: registers the
// phone itself. The user centre names a number and a text (UserIntf.getUpSmsInfo); the phone
// sends it, and the user centre is asked every few seconds (UserIntf.checkUpSms) whether the
// text came, for up to a minute.
package com.qihoo360.accounts.core.auth;

import android.content.Context;
import android.telephony.SmsManager;
import android.text.TextUtils;

import com.qihoo360.accounts.ErrorCode;
import com.qihoo360.accounts.core.auth.i.IRegListener;
import com.qihoo360.accounts.core.auth.p.ClientAuthKey;
import com.qihoo360.accounts.core.auth.p.UserCenterRequest;

import org.json.JSONObject;

public class UpSmsRegister extends BaseSmsRegister {

    /** The user centre's errno while the text has not come yet. */
    public static final int UC_ERROR_CODE_UP_SMS_NOT_YET = 1106;

    private static final long POLL_MS = 3000;
    private static final long WAIT_MS = 60000;

    private final IRegListener mListener;
    private long mDeadline;
    private String mToken;
    private boolean mDestroyed;

    private final Runnable mPoll = new Runnable() {
        @Override
        public void run() {
            check();
        }
    };

    public UpSmsRegister(Context context, ClientAuthKey authKey, IRegListener listener) {
        super(context, authKey);
        mListener = listener;
    }

    public void register(String password) {
        setPassword(password);
        if (TextUtils.isEmpty(mPassword)) {
            throw new ParameterNotSetException();
        }
        mDestroyed = false;
        new RegCall() {
            @Override
            void onSuccess(JSONObject reply) {
                mToken = reply.optString("content");
                try {
                    SmsManager.getDefault().sendTextMessage(reply.optString("number"), null, mToken, null, null);
                } catch (RuntimeException e) {
                    mListener.onRegError(ErrorCode.ERR_TYPE_APP_ERROR, ErrorCode.ERR_CODE_CANNOT_SEND_SMS, null);
                    return;
                }
                mDeadline = System.currentTimeMillis() + WAIT_MS;
                mHandler.postDelayed(mPoll, POLL_MS);
            }
        }.start(mContext, null, new UserCenterRequest(mContext, mAuthKey, "UserIntf.getUpSmsInfo"));
    }

    public void destroy() {
        mDestroyed = true;
        mHandler.removeCallbacks(mPoll);
    }

    final void check() {
        if (mDestroyed) {
            return;
        }
        UserCenterRequest request = new UserCenterRequest(mContext, mAuthKey, "UserIntf.checkUpSms")
                .put("content", mToken)
                .put("password", UserCenterRequest.md5(mPassword));
        new RegCall() {
            @Override
            void onSuccess(JSONObject reply) {
                mListener.onRegSuccess(toTokenInfo(reply.optString("mobile"), reply));
            }

            @Override
            void onServerError(int errno, String errmsg) {
                if (errno != UC_ERROR_CODE_UP_SMS_NOT_YET) {
                    super.onServerError(errno, errmsg);
                } else if (System.currentTimeMillis() >= mDeadline) {
                    mListener.onRegError(ErrorCode.ERR_TYPE_APP_ERROR, ErrorCode.ERR_CODE_CHECK_UP_SMS_REG_TIMEOUT, null);
                } else if (!mDestroyed) {
                    mHandler.postDelayed(mPoll, POLL_MS);
                }
            }
        }.start(mContext, null, request);
    }

    private abstract class RegCall extends UserCenterCall {
        RegCall() {
            super(mHandler.getLooper());
        }

        @Override
        void onServerError(int errno, String errmsg) {
            mListener.onRegError(ErrorCode.ERR_TYPE_USER_CENTER, errno, errmsg);
        }

        @Override
        void onFailed(int errType, int errCode, String errMsg) {
            mListener.onRegError(errType, errCode, errMsg);
        }
    }
}
