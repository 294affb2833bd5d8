// Stands in for the accounts SDK's com.qihoo360.accounts.core.a.AddAccountActivity: the base of
// the sign-in screens (LoginActivity, BuiltinAddAccountActivity). It holds the login view
// (R.id.qihoo_accounts_login) and the e-mail register view (R.id.qihoo_accounts_register), runs
// Login / EmailRegister with captchas when the user centre asks for one, shows the SDK's dialogs,
// and keeps a QihooAccountManager to store the signed-in account. Subclasses give the layout and
// decide what a sign-in leads to.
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
import com.qihoo360.accounts.core.auth.EmailRegister;
import com.qihoo360.accounts.core.auth.Login;
import com.qihoo360.accounts.core.auth.i.ICaptchaListener;
import com.qihoo360.accounts.core.auth.i.ILoginListener;
import com.qihoo360.accounts.core.auth.i.IRegListener;
import com.qihoo360.accounts.core.auth.model.CaptchaData;
import com.qihoo360.accounts.core.auth.model.UserTokenInfo;
import com.qihoo360.accounts.core.auth.p.ClientAuthKey;
import com.qihoo360.accounts.core.model.AddAccountsUtils;
import com.qihoo360.accounts.core.v.AccountCustomDialog;
import com.qihoo360.accounts.utils.InputChecker;

public abstract class AddAccountActivity extends Activity implements View.OnClickListener {

    /** True once an account was handed over, so the caller need not be told of a failure. */
    protected boolean mRequestStatus;
    protected long mRequestId;
    protected int mInitType;
    protected String mInitUser;
    protected String mReqPackageName;
    protected ClientAuthKey mAuthKey;

    private QihooAccountManager mAm;
    private int mAmRestart = 3;

    private View mLoginView;
    private View mRegisterView;
    private TextView mLoginAccount;
    private TextView mLoginPassword;
    private TextView mLoginCaptchaText;
    private TextView mRegAccount;
    private TextView mRegPassword;
    private TextView mRegCaptchaText;

    private CaptchaData mLoginCaptcha;
    private CaptchaData mRegCaptcha;
    private AccountCustomDialog mDoingDialog;
    private AccountCustomDialog mErrorDialog;

    public abstract void handleSetContentView(Bundle savedInstanceState);

    public abstract void handleInitParam(Bundle savedInstanceState);

    public abstract void handleLoginSuccess(UserTokenInfo userTokenInfo);

    public abstract void handleRegisterSuccess(UserTokenInfo userTokenInfo);

    public abstract void handleAmConnected();

    /** rebinding: the manager is being connected again. */
    public abstract void handleAmDisconnected(boolean rebinding);

    private final IQihooAmListener mAmListener = new IQihooAmListener() {
        @Override
        public void onServiceConnected() {
            handleAmConnected();
        }

        @Override
        public void onServiceDisconnected() {
            boolean rebinding = --mAmRestart >= 0;
            if (rebinding) {
                mAm.reconnect();
            }
            handleAmDisconnected(rebinding);
        }

        @Override
        public void onServiceError(int errorCode) {
            handleAmDisconnected(false);
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        handleSetContentView(savedInstanceState);
        mLoginView = findViewById(R.id.qihoo_accounts_login);
        mRegisterView = findViewById(R.id.qihoo_accounts_register);
        mLoginAccount = (TextView) findViewById(R.id.login_qaet_account);
        mLoginPassword = (TextView) findViewById(R.id.login_password);
        mLoginCaptchaText = (TextView) findViewById(R.id.login_captcha_text);
        mRegAccount = (TextView) findViewById(R.id.register_qaet_account);
        mRegPassword = (TextView) findViewById(R.id.register_email_password);
        mRegCaptchaText = (TextView) findViewById(R.id.register_email_captcha_text);
        findViewById(R.id.login_click).setOnClickListener(this);
        findViewById(R.id.login_quick_register).setOnClickListener(this);
        findViewById(R.id.login_captcha_imageView).setOnClickListener(this);
        findViewById(R.id.register_email_click).setOnClickListener(this);
        findViewById(R.id.register_top_back).setOnClickListener(this);
        findViewById(R.id.register_email_captcha_imageView).setOnClickListener(this);

        handleInitParam(savedInstanceState);
        if (mAuthKey == null) {
            initBuiltinParam(getIntent());
        }
        if (!TextUtils.isEmpty(mInitUser)) {
            setAccount(mInitUser);
        }
        mAm = new QihooAccountManager(this, mAmListener, getMainLooper(), mAuthKey.mFrom, mAuthKey.mSigKey, mAuthKey.mCryptKey);
        showView(0);
    }

    @Override
    protected void onDestroy() {
        closeDialogs();
        if (mAm != null) {
            mAm.close();
        }
        super.onDestroy();
    }

    /** Reads the request and the client keys from the intent extras. */
    protected void initBuiltinParam(Intent intent) {
        if (intent == null) {
            intent = new Intent();
        }
        mInitType = intent.getIntExtra("add_type", 0xFFFF);
        mInitUser = intent.getStringExtra("init_user");
        mReqPackageName = intent.getStringExtra("inner_package_name");
        mRequestId = intent.getLongExtra("request_sn", 0);
        mAuthKey = new ClientAuthKey(intent.getStringExtra("client_auth_from"),
                intent.getStringExtra("client_auth_sign_key"), intent.getStringExtra("client_auth_crypt_key"));
    }

    /** 0 shows the login view, 1 the register view. */
    public void showView(int view) {
        mLoginView.setVisibility(view == 0 ? View.VISIBLE : View.GONE);
        mRegisterView.setVisibility(view == 1 ? View.VISIBLE : View.GONE);
    }

    /** Puts the account name into the login view. */
    protected void setAccount(String account) {
        mLoginAccount.setText(account);
    }

    /**
     * Hands the signed-in user to the account service for packageName (null: this app, which also
     * keeps its own copy through the service host).
     */
    protected void attachAccount(UserTokenInfo info, String packageName) {
        Bundle userData = new Bundle();
        if (info.mUsername != null) {
            userData.putString("key_username", info.mUsername);
        }
        if (info.mLoginEmail != null) {
            userData.putString("key_loginemail", info.mLoginEmail);
        }
        if (info.mSecPhoneNumber != null) {
            userData.putString("key_secmobile", info.mSecPhoneNumber);
        }
        QihooAccount account = new QihooAccount(info.u, info.qid, info.q, info.t, false, userData);
        if (packageName == null) {
            mAm.attachAccount(account);
        } else {
            mAm.attachAccount(account, packageName);
        }
        mRequestStatus = true;
    }

    protected void closeDialogs() {
        AddAccountsUtils.closeDialogsOnCallback(this, mDoingDialog);
        AddAccountsUtils.closeDialogsOnCallback(this, mErrorDialog);
    }

    /** Called as the screen finishes. */
    protected void onFinished() {
    }

    @Override
    public void finish() {
        onFinished();
        super.finish();
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.login_click) {
            doLogin();
        } else if (id == R.id.login_quick_register) {
            showView(1);
        } else if (id == R.id.register_top_back) {
            showView(0);
        } else if (id == R.id.login_captcha_imageView) {
            getCaptcha(true);
        } else if (id == R.id.register_email_click) {
            doRegister();
        } else if (id == R.id.register_email_captcha_imageView) {
            getCaptcha(false);
        } else if (id == R.id.add_accounts_dialog_error_confirm_btn) {
            AddAccountsUtils.closeDialogsOnCallback(this, mErrorDialog);
        }
    }

    private void doLogin() {
        String account = mLoginAccount.getText().toString().trim();
        String password = mLoginPassword.getText().toString();
        if (TextUtils.isEmpty(account)) {
            Toast.makeText(this, R.string.qihoo_accounts_valid_login_error_empty_username, Toast.LENGTH_SHORT).show();
            return;
        }
        if (TextUtils.isEmpty(password)) {
            Toast.makeText(this, R.string.qihoo_accounts_valid_password_error_null, Toast.LENGTH_SHORT).show();
            return;
        }
        String captcha = mLoginCaptcha != null ? mLoginCaptchaText.getText().toString().trim() : "";
        String sc = mLoginCaptcha != null ? mLoginCaptcha.sc : "";
        mDoingDialog = AddAccountsUtils.showDoingDialog(this, 1);
        new Login(getApplicationContext(), mAuthKey, getMainLooper(), new ILoginListener() {
            @Override
            public void onLoginSuccess(UserTokenInfo info) {
                AddAccountsUtils.closeDialogsOnCallback(AddAccountActivity.this, mDoingDialog);
                handleLoginSuccess(info);
            }

            @Override
            public void onLoginError(int errType, int errCode, String errMsg) {
                AddAccountsUtils.closeDialogsOnCallback(AddAccountActivity.this, mDoingDialog);
                mErrorDialog = AddAccountsUtils.showErrorDialog(AddAccountActivity.this, AddAccountActivity.this, 1, errType, errCode, errMsg);
            }

            @Override
            public void onRegNeedCaptcha() {
                AddAccountsUtils.closeDialogsOnCallback(AddAccountActivity.this, mDoingDialog);
                getCaptcha(true);
            }

            @Override
            public void onRegWrongCaptcha() {
                AddAccountsUtils.closeDialogsOnCallback(AddAccountActivity.this, mDoingDialog);
                Toast.makeText(AddAccountActivity.this, R.string.qihoo_accounts_login_error_captcha, Toast.LENGTH_SHORT).show();
                getCaptcha(true);
            }
        }).login(account, password, sc, captcha);
    }

    private void doRegister() {
        String email = mRegAccount.getText().toString().trim();
        String password = mRegPassword.getText().toString();
        int invalid = InputChecker.isEmailValid(email);
        if (invalid == 0) {
            invalid = InputChecker.isPasswordValid(password);
        }
        if (invalid != 0) {
            Toast.makeText(this, invalid, Toast.LENGTH_SHORT).show();
            return;
        }
        String captcha = mRegCaptcha != null ? mRegCaptchaText.getText().toString().trim() : "";
        String sc = mRegCaptcha != null ? mRegCaptcha.sc : "";
        mDoingDialog = AddAccountsUtils.showDoingDialog(this, 2);
        new EmailRegister(getApplicationContext(), mAuthKey, getMainLooper(), new IRegListener() {
            @Override
            public void onRegSuccess(UserTokenInfo info) {
                AddAccountsUtils.closeDialogsOnCallback(AddAccountActivity.this, mDoingDialog);
                handleRegisterSuccess(info);
            }

            @Override
            public void onRegError(int errType, int errCode, String errMsg) {
                AddAccountsUtils.closeDialogsOnCallback(AddAccountActivity.this, mDoingDialog);
                mErrorDialog = AddAccountsUtils.showErrorDialog(AddAccountActivity.this, AddAccountActivity.this, 2, errType, errCode, errMsg);
            }

            @Override
            public void onRegNeedCaptcha() {
                AddAccountsUtils.closeDialogsOnCallback(AddAccountActivity.this, mDoingDialog);
                getCaptcha(false);
            }
        }).register(email, password, sc, captcha);
    }

    /** Fetches a captcha picture for the login (true) or register view and shows its field. */
    private void getCaptcha(final boolean forLogin) {
        new Captcha(getApplicationContext(), mAuthKey, getMainLooper(), new ICaptchaListener() {
            @Override
            public void onCaptchaSuccess(CaptchaData data) {
                Bitmap bitmap = BitmapFactory.decodeByteArray(data.bytes, 0, data.bytes.length);
                int layout = forLogin ? R.id.login_captcha_layout : R.id.register_email_captcha_layout;
                int image = forLogin ? R.id.login_captcha_imageView : R.id.register_email_captcha_imageView;
                findViewById(layout).setVisibility(View.VISIBLE);
                ((ImageView) findViewById(image)).setImageBitmap(bitmap);
                if (forLogin) {
                    mLoginCaptcha = data;
                    mLoginCaptchaText.setText(null);
                } else {
                    mRegCaptcha = data;
                    mRegCaptchaText.setText(null);
                }
            }

            @Override
            public void onCaptchaError(int errCode) {
                Toast.makeText(AddAccountActivity.this, R.string.qihoo_accounts_image_captcha_error, Toast.LENGTH_SHORT).show();
            }
        }).getCaptcha();
    }
}
