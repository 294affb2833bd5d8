/*
 * Runs a debug screen that drives login, email registration, SMS registration and captcha
 * fetching, then attaches a successful account to the shared account manager for the package that
 * asked for it. onCreate reads the request from the launching intent, builds the manager with the
 * client key, and binds each button to a doCommand method. Each command builds a fresh worker with
 * one of the listener fields, whose callbacks clear the matching pending flag and route to a
 * handle method. A callback asking for a captcha starts a captcha fetch, whose image is shown for
 * the next attempt. If no account was attached by destroy time, the request is reported as failed.
 */
package com.qihoo360.accounts.core.a;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.qihoo360.accounts.IQihooAmListener;
import com.qihoo360.accounts.QihooAccount;
import com.qihoo360.accounts.QihooAccountManager;
import com.qihoo360.accounts.R;
import com.qihoo360.accounts.core.auth.Captcha;
import com.qihoo360.accounts.core.auth.DownSmsRegister;
import com.qihoo360.accounts.core.auth.EmailRegister;
import com.qihoo360.accounts.core.auth.Login;
import com.qihoo360.accounts.core.auth.UpSmsRegister;
import com.qihoo360.accounts.core.auth.i.ICaptchaListener;
import com.qihoo360.accounts.core.auth.i.IDownSmsRegListener;
import com.qihoo360.accounts.core.auth.i.ILoginListener;
import com.qihoo360.accounts.core.auth.model.CaptchaData;
import com.qihoo360.accounts.core.auth.model.UserTokenInfo;
import com.qihoo360.accounts.core.auth.p.ClientAuthKey;
import com.qihoo360.accounts.utils.InputChecker;

public class DebugAddAccountActivity extends Activity {

	private static final String TAG = "ACCOUNT.LoginActivity";

	private int mInitType;
	private String mInitUser;
	private int mReqUID;
	private int mReqPID;
	private String mReqPackageName;
	private long mRequestId;
	/**
	 * Set to true only when an account is handed to the manager; onDestroy reads it to decide
	 * whether to report failure for mRequestId.
	 */
	private boolean mRequestStatus; // 是否获取到回调账户结果

	/**
	 * Built in initParam from intent extras and shared by the manager and every login, register
	 * and captcha worker.
	 */
	private ClientAuthKey mAuthKey;

	private TextView mTextViewLoginUser;
	private TextView mTextViewLoginPass;
	private TextView mTextViewRegUser;
	private TextView mTextViewRegPass;
	private TextView mTextViewCaptcha;
	private ImageView mImageViewCaptcha;

	/**
	 * Holds the last fetched captcha; while it is null, login and email registration send empty
	 * captcha fields.
	 */
	private CaptchaData mCaptchaResult;

	QihooAccountManager mAm;
	/**
	 * Tracks the manager connection; success handlers attach an account only while this is true.
	 */
	boolean mAmReady;

	private Login mLogin;
	private EmailRegister mEmailRegister;
	private UpSmsRegister mUpSmsRegister;
	private DownSmsRegister mDownSmsRegister;
	private Captcha mReqCaptcha;

	/**
	 * Each flag makes a second tap of its command return early until a listener callback clears
	 * it.
	 */
	boolean mCaptchaPending;
	boolean mLoginPending;
	boolean mRegisterPending;

	/**
	 * Decremented before the check, so from 3 the first three disconnects reconnect (values 2, 1,
	 * 0) and the fourth, reaching -1, does not.
	 */
	int mAmRestart = 3; // 3次异常中止aidl

	/**
	 * Connection callbacks for the account manager, which only toggle mAmReady and drive limited
	 * reconnects.
	 */
	private final IQihooAmListener mAmListener = new IQihooAmListener() {
		@Override
		public void onServiceConnected() {
			mAmReady = true;
		}

		@Override
		public void onServiceDisconnected() {
			mAmReady = false;
			--mAmRestart;
			if (mAmRestart >= 0) {
				mAm.reconnect();
			}
		}

		@Override
		public void onServiceError(int code) {
			mAmReady = false;
		}
	};

	/**
	 * Every callback clears mLoginPending first so a later login or captcha command is not
	 * blocked.
	 */
	private final ILoginListener mLoginListener = new ILoginListener() {

		@Override
		public void onLoginSuccess(UserTokenInfo info) {
			mLoginPending = false;
			handleLoginSuccess(info);
		}

		@Override
		public void onLoginError(int errCode, int errSubCode, String errMsg) {
			mLoginPending = false;
			handleLoginError(errCode, errSubCode, errMsg);
		}

		// A missing or wrong captcha both lead to a new captcha fetch, replacing the image the
		// user must type.
		@Override
		public void onRegNeedCaptcha() {
			mLoginPending = false;
			doCommandCaptcha();
		}

		@Override
		public void onRegWrongCaptcha() {
			mLoginPending = false;
			doCommandCaptcha();
		}
	};

	/**
	 * Shared by the email, down SMS and up SMS registers, so all three report through the same
	 * handlers.
	 */
	private final IDownSmsRegListener mRegListener = new IDownSmsRegListener() {

		@Override
		public void onSMSRequestSuccess(boolean canReSend) {
		}

		@Override
		public void onRegSuccess(UserTokenInfo info) {
			mRegisterPending = false;
			handleRegSuccess(info);
		}

		@Override
		public void onRegError(int errCode, int errSubCode, String errMsg) {
			mRegisterPending = false;
			handleRegError(errCode, errSubCode, errMsg);
		}

		@Override
		public void onRegNeedCaptcha() {
			mRegisterPending = false;
			doCommandCaptcha();
		}

		@Override
		public void onRegWaitSmsTimtout() {
		}

	};

	/**
	 * Clears mCaptchaPending before handling so a failed fetch can be retried by tapping the
	 * button or image.
	 */
	private final ICaptchaListener mCaptchaListener = new ICaptchaListener() {

		@Override
		public void onCaptchaSuccess(CaptchaData data) {
			mCaptchaPending = false;
			handleCaptchaSuccess(data);
		}

		@Override
		public void onCaptchaError(int errCode) {
			mCaptchaPending = false;
			handleCaptchaError(errCode);
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.qihoo_accounts_login_activity);

		mTextViewLoginUser = (TextView) findViewById(R.id.editText_login_username);
		mTextViewLoginPass = (TextView) findViewById(R.id.editText_login_password);
		mTextViewRegUser = (TextView) findViewById(R.id.editText_register_username);
		mTextViewRegPass = (TextView) findViewById(R.id.editText_register_password);
		mTextViewCaptcha = (TextView) findViewById(R.id.editText_captcha);
		mImageViewCaptcha = (ImageView) findViewById(R.id.imageView_captcha);

		// Must run after the views are looked up, since it fills the username fields, and before
		// the manager is built, since that reads mAuthKey.
		initParam(getIntent());

		mAm = new QihooAccountManager(this, mAmListener, getMainLooper(), mAuthKey.mFrom, mAuthKey.mSigKey, mAuthKey.mCryptKey);

		findViewById(R.id.button_login).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				doCommandLogin();
			}
		});
		findViewById(R.id.button_captcha).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				doCommandCaptcha();
			}
		});
		findViewById(R.id.button_register).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				doCommandEmailReg();
			}
		});
		findViewById(R.id.button_register_by_down_sms).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				doCommandDownSmsReg();
			}
		});
		findViewById(R.id.button_register_by_up_sms).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				doCommandUpSmsReg();
			}
		});
		findViewById(R.id.button_re_req_sms).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				doCommandReReqSms();
			}
		});
		findViewById(R.id.button_re_ack_sms_code).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				doCommandReAckSmsCode();
			}
		});
		// Tapping the captcha image fetches a new one, same as the captcha button.
		mImageViewCaptcha.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				doCommandCaptcha();
			}
		});
	}

	@Override
	protected void onDestroy() {
		// Closes the manager connection and destroys the SMS registers before the failure notice
		// is sent.
		if (mAm != null) {
			mAm.close();
		}
		if (mLogin != null) {
		}
		if (mEmailRegister != null) {
		}
		if (mUpSmsRegister != null) {
			mUpSmsRegister.destroy();
		}
		if (mDownSmsRegister != null) {
			mDownSmsRegister.destroy();
		}
		if (mReqCaptcha != null) {
		}
		// With no account attached, the caller waiting on mRequestId is told the add failed.
		if (!mRequestStatus) {
			QihooAccountManager.notifyAddAccountFail(this, mRequestId);
		}
		super.onDestroy();
	}

	/**
	 * 解析请求参数
	 */
	private final void initParam(Intent intent) {
		if (intent != null) {
			// 账号操作类型
			mInitType = intent.getIntExtra("add_type", 65535);
			// 用户名
			mInitUser = intent.getStringExtra("init_user");
			// inner
			mReqUID = intent.getIntExtra("inner_request_uid", 0);
			mReqPID = intent.getIntExtra("inner_request_pid", 0);
			mReqPackageName = intent.getStringExtra("inner_package_name");
			mRequestId = intent.getLongExtra("request_sn", 0);
			// 客户端信息
			String from = intent.getStringExtra("client_auth_from");
			String sig = intent.getStringExtra("client_auth_sign_key");
			String crypt = intent.getStringExtra("client_auth_crypt_key");
			// The three strings come straight from the intent; any missing extra reaches
			// ClientAuthKey as null.
			mAuthKey = new ClientAuthKey(from, sig, crypt);

			// Pre-fills both login and register name fields with the same initial user.
			mTextViewLoginUser.setText(mInitUser);
			mTextViewRegUser.setText(mInitUser);
		}
	}

	/**
	 * 将账号添加到集中管理服务
	 */
	private final void doShareAccount(UserTokenInfo info) {
		try {
			Bundle userdata = new Bundle();
			// Only non-null profile fields are put in the bundle, so absent keys mean the server
			// gave no value.
			if (info.mUsername != null) {
				userdata.putString("key_username", info.mUsername);
			}
			if (info.mLoginEmail != null) {
				userdata.putString("key_loginemail", info.mLoginEmail);
			}
			if (info.mSecPhoneNumber != null) {
				userdata.putString("key_secmobile", info.mSecPhoneNumber);
			}
			QihooAccount account = new QihooAccount(info.u, info.qid, info.q, info.t, false, userdata);
			// Attaches the account under the requesting package name taken from the intent.
			mAm.attachAccount(account, mReqPackageName);
		} catch (Exception e) {
		}
	}

	// ---------------------------------------
	// 登录流程相关

	final void doCommandLogin() {
		if (mLoginPending) {
			return;
		}
		// The user name is sent as typed while the password is trimmed, so a password of only
		// spaces is rejected as empty.
		String user = mTextViewLoginUser.getText().toString();
		String pass = mTextViewLoginPass.getText().toString().trim();
		if (TextUtils.isEmpty(pass)) {
			Toast.makeText(this, "密码不能为空", Toast.LENGTH_LONG).show();
			return;
		}
		// Example: with no captcha fetched both values are empty; with a captcha fetched but
		// nothing typed both are still empty; only when both exist is the stored captcha id sent.
		String captchaInput = mCaptchaResult != null ? mTextViewCaptcha.getText().toString() : "";
		String captchaId = mCaptchaResult != null && !TextUtils.isEmpty(captchaInput) ? mCaptchaResult.sc : "";
		// do login
		mLoginPending = true;
		if (mLogin != null) {
		}
		// A new Login is built for each attempt with the current auth key.
		mLogin = new Login(getApplicationContext(), mAuthKey, getMainLooper(), mLoginListener);
		mLogin.login(user, pass, captchaId, captchaInput);
	}

	final void handleLoginSuccess(UserTokenInfo info) {
		// If the manager is not connected the success is only shown as a failure toast and
		// mRequestStatus stays false.
		if (!mAmReady) {
			Toast.makeText(this, "失败：" + "服务未启动完成", Toast.LENGTH_LONG).show();
		} else {
			mRequestStatus = true;
			doShareAccount(info);
			Toast.makeText(this, "登录：成功: " + info, Toast.LENGTH_LONG).show();
		}
	}

	final void handleLoginError(int errCode, int errSubCode, String errMsg) {
		Toast.makeText(this, "登录：错误: " + errCode + ", " + errSubCode + ", " + errMsg, Toast.LENGTH_LONG).show();
	}

	// ----------------------------------------------------------
	// 注册流程

	final void doCommandEmailReg() {
		if (mRegisterPending) {
			return;
		}
		String username = mTextViewRegUser.getText().toString();
		String password = mTextViewRegPass.getText().toString();
		// InputChecker returns 0 for valid input; any other code rejects it before the password is
		// checked.
		if (InputChecker.isEmailValid(username) != 0) {
			Toast.makeText(this, "无效的邮件", Toast.LENGTH_LONG).show();
			return;
		}
		if (InputChecker.isPasswordValid(password) != 0) {
			Toast.makeText(this, "无效的密码", Toast.LENGTH_LONG).show();
		} else {
			// do click
			String captchaInput = mCaptchaResult != null ? mTextViewCaptcha.getText().toString() : "";
			// Same captcha rule as login: the id is sent only when a captcha exists and input is
			// non-empty.
			String captchaId = mCaptchaResult != null && !TextUtils.isEmpty(captchaInput) ? mCaptchaResult.sc : "";
			if (mEmailRegister != null) {
			}
			mEmailRegister = new EmailRegister(getApplicationContext(), mAuthKey, getMainLooper(), mRegListener);
			mEmailRegister.register(username, password, captchaId, captchaInput);
		}
	}

	final void handleRegSuccess(UserTokenInfo info) {
		// Mirrors login success: the account is recorded and attached only when the manager is
		// ready.
		if (!mAmReady) {
			Toast.makeText(this, "失败：" + "服务未启动完成", Toast.LENGTH_LONG).show();
		} else {
			mRequestStatus = true;
			doShareAccount(info);
			Toast.makeText(this, "注册：成功: " + info, Toast.LENGTH_LONG).show();
		}
	}

	final void handleRegError(int errCode, int errSubCode, String errMsg) {
		Toast.makeText(this, "注册：错误码: " + errCode + ", " + errSubCode + ", " + errMsg, Toast.LENGTH_LONG).show();
	}

	final void doCommandDownSmsReg() {
		if (mRegisterPending) {
			return;
		}
		String username = mTextViewRegUser.getText().toString();
		String password = mTextViewRegPass.getText().toString();
		// Down SMS registration needs a valid phone number as the user name plus a valid password.
		if (InputChecker.isPhoneNumberValid(username) != 0) {
			Toast.makeText(this, "无效的手机号码", Toast.LENGTH_LONG).show();
			return;
		}
		if (InputChecker.isPasswordValid(password) != 0) {
			Toast.makeText(this, "无效的密码", Toast.LENGTH_LONG).show();
		} else {
			// do click
			if (mDownSmsRegister != null) {
				// Any earlier down SMS register is destroyed before a new one replaces it.
				mDownSmsRegister.destroy();
			}
			mDownSmsRegister = new DownSmsRegister(getApplicationContext(), mAuthKey, mRegListener);
			mDownSmsRegister.register(username, password);
		}
	}

	final void doCommandUpSmsReg() {
		if (mRegisterPending) {
			return;
		}
		// Up SMS registration takes only the password; the user name field is not read.
		String password = mTextViewRegPass.getText().toString();
		if (InputChecker.isPasswordValid(password) != 0) {
			Toast.makeText(this, "无效的密码", Toast.LENGTH_LONG).show();
		} else {
			// do click
			if (mUpSmsRegister != null) {
				mUpSmsRegister.destroy();
			}
			mUpSmsRegister = new UpSmsRegister(getApplicationContext(), mAuthKey, mRegListener);
			mUpSmsRegister.register(password);
		}
	}

	final void doCommandReReqSms() {
	}

	final void doCommandReAckSmsCode() {
	}

	// -----------
	// 校验码相关

	final void doCommandCaptcha() {
		if (mCaptchaPending) {
			return;
		}
		// Set before the request starts, so repeated taps and listener-triggered fetches during a
		// request are ignored.
		mCaptchaPending = true;
		if (mReqCaptcha != null) {
		}
		mReqCaptcha = new Captcha(getApplicationContext(), mAuthKey, getMainLooper(), mCaptchaListener);
		mReqCaptcha.getCaptcha();
	}

	final void handleCaptchaSuccess(CaptchaData data) {
		mCaptchaResult = data;
		mTextViewCaptcha.setVisibility(View.VISIBLE);
		mImageViewCaptcha.setVisibility(View.VISIBLE);
		// A null byte array makes card.length throw inside the try below, which the catch turns
		// into a failure toast.
		byte[] card = mCaptchaResult.bytes;
		// decode
		try {
			Bitmap bitmap = null;
			BitmapFactory.Options bfOptions = new BitmapFactory.Options();
			// Full ARGB_8888 colour at sample size 1 decodes the image at its original resolution.
			bfOptions.inPreferredConfig = Bitmap.Config.ARGB_8888;
			bfOptions.inSampleSize = 1;
			bitmap = BitmapFactory.decodeByteArray(card, 0, card.length, bfOptions);
			mImageViewCaptcha.setImageBitmap(bitmap);
		} catch (Throwable t) {
			Toast.makeText(this, "注册：获取校验码：" + "失败！", Toast.LENGTH_LONG).show();
		}
	}

	final void handleCaptchaError(int errCode) {
		Toast.makeText(this, "注册：获取校验码：" + "错误码: " + errCode, Toast.LENGTH_LONG).show();
	}
}
