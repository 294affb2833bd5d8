// Part of the stand-in for the accounts SDK's user-centre calls (com.qihoo360.accounts.core.auth):
// posts one request, reads the JSON reply {errno, errmsg, ...} and reports on the given looper.
package com.qihoo360.accounts.core.auth;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.qihoo360.accounts.ErrorCode;
import com.qihoo360.accounts.core.auth.model.UserTokenInfo;
import com.qihoo360.accounts.core.auth.p.UserCenterRequest;
import com.qihoo360.accounts.core.http.p.AsyncBytesPostRequestWrapper;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.UnsupportedEncodingException;

abstract class UserCenterCall {

    private final Handler mHandler;

    UserCenterCall(Looper looper) {
        mHandler = new Handler(looper);
    }

    final void start(Context context, String cookie, UserCenterRequest request) {
        new AsyncBytesPostRequestWrapper(context, cookie, request, null) {
            @Override
            protected void dataArrival(byte[] result) {
                JSONObject reply = null;
                try {
                    reply = new JSONObject(new String(result, "UTF-8"));
                } catch (JSONException e) {
                    reply = null;
                } catch (UnsupportedEncodingException e) {
                    reply = null;
                }
                final JSONObject jo = reply;
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (jo == null) {
                            onFailed(ErrorCode.ERR_TYPE_APP_ERROR, ErrorCode.ERR_CODE_BAD_JSON_DATA, null);
                        } else if (jo.optInt("errno", -1) == 0) {
                            onSuccess(jo);
                        } else {
                            onServerError(jo.optInt("errno", -1), jo.optString("errmsg"));
                        }
                    }
                });
            }

            @Override
            public void exceptionCaught(final int errorCode) {
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        onFailed(ErrorCode.ERR_TYPE_NETWORK, errorCode, null);
                    }
                });
            }
        }.execute();
    }

    abstract void onSuccess(JSONObject reply);

    /** A reply with a nonzero errno. */
    abstract void onServerError(int errno, String errmsg);

    /** No usable reply: a network code, or bad data. */
    abstract void onFailed(int errType, int errCode, String errMsg);

    /** The user fields of a reply; u is the name the user signed in with. */
    static UserTokenInfo toTokenInfo(String u, JSONObject jo) {
        UserTokenInfo info = new UserTokenInfo();
        info.u = u;
        info.q = jo.optString("q", null);
        info.t = jo.optString("t", null);
        info.qid = jo.optString("qid", null);
        info.mUsername = jo.optString("username", null);
        info.mLoginEmail = jo.optString("loginemail", null);
        info.mSecPhoneNumber = jo.optString("secmobile", null);
        info.mAvatorUrl = jo.optString("avatar", null);
        info.mNickname = jo.optString("nickname", null);
        return info;
    }
}
