/*
 * Fetches captcha image bytes with a POST request and delivers them to an ICaptchaListener on the
 * thread of a supplied Looper. getCaptcha sends UserCenterCaptcha through
 * AsyncBytesPostRequestWrapper, asking for the "sc" response header. On arrival, the body and that
 * header are packed into CaptchaData and posted to LocalHandler as MSG_CAPTCHA_SUCCESS. Failures
 * are posted as MSG_CAPTCHA_FAIL with the exception code. LocalHandler dispatches both messages to
 * the listener.
 */
package com.qihoo360.accounts.core.auth;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.qihoo360.accounts.core.auth.i.ICaptchaListener;
import com.qihoo360.accounts.core.auth.model.CaptchaData;
import com.qihoo360.accounts.core.auth.p.ClientAuthKey;
import com.qihoo360.accounts.core.auth.p.UserCenterCaptcha;
import com.qihoo360.accounts.core.http.p.AsyncBytesPostRequestWrapper;

import java.util.ArrayList;

/**
 * 验证码获取
 */
public class Captcha {

	private static final String			TAG							= "ACCOUNT.Captcha";

	private static final int			MSG_CAPTCHA_SUCCESS			= 0;
	private static final int			MSG_CAPTCHA_FAIL			= 1;

	private final Context				mContext;
	private final ClientAuthKey			mAuthKey;
	final LocalHandler					mHandler;
	final ICaptchaListener				mListener;

	public Captcha(final Context context, final ClientAuthKey authKey, final Looper looper, final ICaptchaListener listener) {
		mContext = context;
		mAuthKey = authKey;
		// The Looper passed in decides which thread runs the listener callbacks.
		mHandler = new LocalHandler(looper);
		mListener = listener;
	}

	class LocalHandler extends Handler {

		LocalHandler(final Looper looper) {
			super(looper);
		}

		@Override
		public void handleMessage(final Message msg) {
			switch (msg.what) {
			case MSG_CAPTCHA_SUCCESS:
				mListener.onCaptchaSuccess((CaptchaData) msg.obj);
				break;
			case MSG_CAPTCHA_FAIL:
				// The error code is read from arg2, matching exceptionCaught, which puts 10000 in
				// arg1 and the exception code in arg2.
				mListener.onCaptchaError(msg.arg2);
				break;
			}
			super.handleMessage(msg);
		}
	}

	public final void getCaptcha() {
		final UserCenterCaptcha captcha = new UserCenterCaptcha(mContext, mAuthKey);
		final ArrayList<String> headernames = new ArrayList<String>();
		// Names the response header to collect; dataArrival reads it back from getResponseHeaders
		// by the same key.
		headernames.add("sc");

		new AsyncBytesPostRequestWrapper(mContext, null, captcha, headernames) {
			@Override
			protected void dataArrival(final byte[] result) {
				final CaptchaData data = new CaptchaData();
				data.bytes = result;
				data.sc = (String) getResponseHeaders().get("sc");

				// Results go through the handler rather than straight to the listener, so the
				// callback runs on the supplied looper's thread.
				mHandler.obtainMessage(MSG_CAPTCHA_SUCCESS, data).sendToTarget();
			}

			@Override
			public void exceptionCaught(final int exception) {
				// 10000: local error type, the exception code goes in arg2
				mHandler.obtainMessage(MSG_CAPTCHA_FAIL, 10000, exception).sendToTarget();
			}
		}.execute();
	}
}
