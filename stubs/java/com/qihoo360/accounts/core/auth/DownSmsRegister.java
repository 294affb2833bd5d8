// Stands in for the accounts SDK's com.qihoo360.accounts.core.auth.DownSmsRegister: registers a
// phone number. The user centre texts a 6-digit code (UserIntf.sendSmsCode); the code is read
// from the incoming text and sent back with the password (UserIntf.registerBySms).
package com.qihoo360.accounts.core.auth;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.provider.Telephony;
import android.telephony.SmsMessage;
import android.text.TextUtils;

import com.qihoo360.accounts.ErrorCode;
import com.qihoo360.accounts.core.CoreConstant;
import com.qihoo360.accounts.core.auth.i.IDownSmsRegListener;
import com.qihoo360.accounts.core.auth.p.ClientAuthKey;
import com.qihoo360.accounts.core.auth.p.UserCenterRequest;

import org.json.JSONObject;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class DownSmsRegister extends BaseSmsRegister {

    private static final long WAIT_SMS_MS = 60000;
    private static final Pattern CODE = Pattern.compile("\\b(\\d{6})\\b");

    private final IDownSmsRegListener mListener;
    private boolean mListening;

    private final BroadcastReceiver mSmsReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            SmsMessage[] messages = Telephony.Sms.Intents.getMessagesFromIntent(intent);
            if (messages == null) {
                return;
            }
            for (SmsMessage m : messages) {
                Matcher matcher = CODE.matcher(String.valueOf(m.getMessageBody()));
                if (matcher.find()) {
                    commit(matcher.group(1));
                    return;
                }
            }
        }
    };

    private final Runnable mTimeout = new Runnable() {
        @Override
        public void run() {
            destroy();
            mListener.onRegWaitSmsTimtout();
        }
    };

    public DownSmsRegister(Context context, ClientAuthKey authKey, IDownSmsRegListener listener) {
        super(context, authKey);
        mListener = listener;
    }

    public void register(String phoneNumber, String password) {
        setPhoneNumberAndPassword(phoneNumber, password);
        if (TextUtils.isEmpty(mPhoneNumber) || TextUtils.isEmpty(mPassword)) {
            throw new ParameterNotSetException();
        }
        UserCenterRequest request = new UserCenterRequest(mContext, mAuthKey, "UserIntf.sendSmsCode")
                .put("mobile", mPhoneNumber);
        new RegCall() {
            @Override
            void onSuccess(JSONObject reply) {
                mListener.onSMSRequestSuccess(reply.optBoolean("resend", true));
                startListening();
            }
        }.start(mContext, null, request);
    }

    /** Stops waiting for the text. */
    public void destroy() {
        mHandler.removeCallbacks(mTimeout);
        if (mListening) {
            mListening = false;
            mContext.unregisterReceiver(mSmsReceiver);
        }
    }

    private void startListening() {
        destroy();
        IntentFilter filter = new IntentFilter(Telephony.Sms.Intents.SMS_RECEIVED_ACTION);
        filter.setPriority(IntentFilter.SYSTEM_HIGH_PRIORITY);
        mContext.registerReceiver(mSmsReceiver, filter);
        mListening = true;
        mHandler.postDelayed(mTimeout, WAIT_SMS_MS);
    }

    final void commit(String code) {
        destroy();
        UserCenterRequest request = new UserCenterRequest(mContext, mAuthKey, "UserIntf.registerBySms")
                .put("mobile", mPhoneNumber)
                .put("password", UserCenterRequest.md5(mPassword))
                .put("smscode", code);
        final String phone = mPhoneNumber;
        new RegCall() {
            @Override
            void onSuccess(JSONObject reply) {
                mListener.onRegSuccess(toTokenInfo(phone, reply));
            }
        }.start(mContext, null, request);
    }

    private abstract class RegCall extends UserCenterCall {
        RegCall() {
            super(mHandler.getLooper());
        }

        @Override
        void onServerError(int errno, String errmsg) {
            if (errno == CoreConstant.UC_ERROR_CODE_NEED_CAPTCH) {
                mListener.onRegNeedCaptcha();
            } else {
                mListener.onRegError(ErrorCode.ERR_TYPE_USER_CENTER, errno, errmsg);
            }
        }

        @Override
        void onFailed(int errType, int errCode, String errMsg) {
            mListener.onRegError(errType, errCode, errMsg);
        }
    }
}
