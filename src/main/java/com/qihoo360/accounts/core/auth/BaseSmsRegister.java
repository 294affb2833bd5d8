/*
 * Holds state shared by SMS registration subclasses: the context, the client auth key, a Handler,
 * and the phone number and password. The number and password are set through the setters before
 * registering. ParameterNotSetException signals that they were not set.
 */
package com.qihoo360.accounts.core.auth;

import android.content.Context;
import android.os.Handler;

import com.qihoo360.accounts.core.auth.p.ClientAuthKey;

/**
 * SMS注册基础
 */
abstract class BaseSmsRegister extends Object {
	protected static final boolean	DEBUG		= false;

	protected Context				mContext;
	protected ClientAuthKey			mAuthKey;
	/**
	 * The field initializer runs during construction, so the Handler binds to the constructing
	 * thread's Looper, and that thread must have one.
	 */
	protected Handler				mHandler	= new Handler();
	protected String				mPhoneNumber;
	protected String				mPassword;

	public BaseSmsRegister(final Context context, final ClientAuthKey authKey) {
		mContext = context;
		mAuthKey = authKey;
	}

	public void setPhoneNumber(final String phoneNumber) {
		mPhoneNumber = phoneNumber;
	}

	public void setPassword(final String password) {
		mPassword = password;
	}

	public void setPhoneNumberAndPassword(final String phoneNumber, final String password) {
		mPhoneNumber = phoneNumber;
		mPassword = password;
	}

	public static final class ParameterNotSetException extends RuntimeException {
		private static final long serialVersionUID = 3393988522223117682L;

		public ParameterNotSetException() {
			super();
		}

		public ParameterNotSetException(final String s) {
			super(s);
		}

		@Override
		public String getMessage() {
			// The message is fixed, so a string passed to the constructor does not show up in
			// getMessage.
			return "Parameter 'PhoneNumber' or 'Password' not set before call register";
		}
	}
}
