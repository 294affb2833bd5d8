// Stands in for the accounts SDK's CSAuth.RequestCSWrapper (com.qihoo360.accounts.core.auth): runs
// one user-centre check of apps (UserCenterAuthCS) and hands the verdicts, a JSON array of
// {id, flags, values, body}, to the CSAuth's listener on the main looper. In a debuggable app the
// check runs only after QihooServiceController.enableCSAuthInDebugMode(true).
package com.qihoo360.accounts.core.auth;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.os.Handler;

import com.qihoo360.accounts.ErrorCode;
import com.qihoo360.accounts.core.auth.p.UserCenterAuthCS;
import com.qihoo360.accounts.core.auth.p.model.CsAuthResult;
import com.qihoo360.accounts.core.http.p.AsyncBytesPostRequestWrapper;
import com.qihoo360.accounts.svc.QihooServiceController;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

class RequestCSWrapper {

    private final CSAuth mAuth;
    private final Context mContext;
    private final UserCenterAuthCS mRequest;
    private final Handler mHandler;

    RequestCSWrapper(CSAuth auth, Context context, UserCenterAuthCS request) {
        mAuth = auth;
        mContext = context;
        mRequest = request;
        mHandler = new Handler(context.getMainLooper());
    }

    void execute() {
        boolean debuggable = (mContext.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0;
        if (debuggable && !QihooServiceController.isCSAuthInDebugMode()) {
            return;
        }
        new AsyncBytesPostRequestWrapper(mContext, null, mRequest, null) {
            @Override
            protected void dataArrival(byte[] result) {
                final List<CsAuthResult> list = new ArrayList<CsAuthResult>();
                try {
                    JSONArray ja = new JSONArray(new String(result, "UTF-8"));
                    for (int i = 0; i < ja.length(); i++) {
                        JSONObject jo = ja.getJSONObject(i);
                        list.add(CsAuthResult.fromJson(jo));
                    }
                } catch (Exception e) {
                    fail(ErrorCode.ERR_TYPE_APP_ERROR, ErrorCode.ERR_CODE_BAD_SERVER_DATA);
                    return;
                }
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        mAuth.mListener.onAuthSuccess(list);
                    }
                });
            }

            @Override
            public void exceptionCaught(int errorCode) {
                fail(ErrorCode.ERR_TYPE_NETWORK, errorCode);
            }
        }.execute();
    }

    private void fail(final int errType, final int errCode) {
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                mAuth.mListener.onAuthFailed(errType, errCode, null);
            }
        });
    }
}
