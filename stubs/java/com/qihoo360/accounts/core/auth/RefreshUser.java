// Stands in for the accounts SDK's com.qihoo360.accounts.core.auth.RefreshUser: checks saved Q and
// T at the user centre (UserIntf.getUserInfo) and gets the user's current data.
package com.qihoo360.accounts.core.auth;

import android.content.Context;
import android.os.Looper;

import com.qihoo360.accounts.ErrorCode;
import com.qihoo360.accounts.core.auth.i.IRefreshListener;
import com.qihoo360.accounts.core.auth.model.UserTokenInfo;
import com.qihoo360.accounts.core.auth.p.ClientAuthKey;
import com.qihoo360.accounts.core.auth.p.UserCenterRequest;

import org.json.JSONObject;

public class RefreshUser {

    /** The user centre's errno for Q and T it does not accept. */
    public static final int UC_ERROR_CODE_INVALID_QT = 5016;

    private final Context mContext;
    private final ClientAuthKey mAuthKey;
    private final Looper mLooper;
    private final IRefreshListener mListener;

    public RefreshUser(Context context, ClientAuthKey authKey, Looper looper, IRefreshListener listener) {
        mContext = context;
        mAuthKey = authKey;
        mLooper = looper;
        mListener = listener;
    }

    /**
     * fields names extra user fields wanted (null for the usual ones); headType is the avatar
     * size wanted ("b" big, "m" middle, "s" small).
     */
    public void refresh(final String account, final String q, final String t, String fields, String headType) {
        UserCenterRequest request = new UserCenterRequest(mContext, mAuthKey, "UserIntf.getUserInfo")
                .put("account", account)
                .put("fields", fields)
                .put("head_type", headType);
        new UserCenterCall(mLooper) {
            @Override
            void onSuccess(JSONObject reply) {
                UserTokenInfo info = toTokenInfo(account, reply);
                if (info.q == null) {
                    info.q = q;
                }
                if (info.t == null) {
                    info.t = t;
                }
                mListener.onRefreshSuccess(info);
            }

            @Override
            void onServerError(int errno, String errmsg) {
                if (errno == UC_ERROR_CODE_INVALID_QT) {
                    mListener.onInvalidQT(errmsg);
                } else {
                    mListener.onRefreshError(ErrorCode.ERR_TYPE_USER_CENTER, errno, errmsg);
                }
            }

            @Override
            void onFailed(int errType, int errCode, String errMsg) {
                mListener.onRefreshError(errType, errCode, errMsg);
            }
        }.start(mContext, "Q=" + q + ";T=" + t, request);
    }
}
