/*
 * Login screen built on the account library's AddAccountActivity. onCreate puts client auth extras
 * on the launch intent before the base class starts, then sets up two headers, a guide view and a
 * QuickLoginView. It picks the first page through a Handler: 2 for registration, 1 when saved
 * accounts exist, 0 otherwise. A successful login or registration attaches the account and
 * refreshes its token. Picking a saved account shows a progress dialog and refreshes that
 * account's token. performLogin fetches the router list and refreshAndLogin binds a router, each
 * reporting to a callback.
 */
package com.qihoo.srouter.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;

import com.qihoo.srouter.R;
import com.qihoo.srouter.RouterApplication;
import com.qihoo.srouter.activity.view.GuideTopBarHelper;
import com.qihoo.srouter.activity.view.HeaderView;
import com.qihoo.srouter.activity.view.QuickLoginView;
import com.qihoo.srouter.comp.LoadingDialog;
import com.qihoo.srouter.constant.AppInfo;
import com.qihoo.srouter.ex.cache.RouterPrefs;
import com.qihoo.srouter.task.BindRouterTask2;
import com.qihoo.srouter.task.RouterListTask;
import com.qihoo.srouter.util.AppUtils;
import com.qihoo.srouter.util.Logger;
import com.qihoo.srouter.util.OnlineManager;
import com.qihoo.srouter.util.ToastHelper;
import com.qihoo.srouter.view.ScrollView;
import com.qihoo360.accounts.QihooAccount;
import com.qihoo360.accounts.QihooAccountManager;
import com.qihoo360.accounts.core.a.AddAccountActivity;
import com.qihoo360.accounts.core.auth.RefreshUser;
import com.qihoo360.accounts.core.auth.i.IRefreshListener;
import com.qihoo360.accounts.core.auth.model.UserTokenInfo;
import com.qihoo360.accounts.core.auth.p.ClientAuthKey;
import com.qihoo360.accounts.core.model.AddAccountsUtils;
import com.qihoo360.accounts.core.v.AccountCustomDialog;

import java.util.ArrayList;

/**
 * 登录
 */

public class LoginActivity extends AddAccountActivity {
    /**
     * manage multiple login accounts
     */
    QuickLoginView quickLoginView;
    /**
     * guide view to show guide info
     */
    private View guideView;
    /**
     * login doing dialog
     */
    private AccountCustomDialog doingDialog;
    /**
     * handler to change view page
     */
    private Handler handler = new Handler(new LoginHandlerCallback(this));

    /**
     * header view
     */
    private HeaderView headerView;
    /**
     * activity instance
     */
    Activity activity;
    /**
     * dialog instance
     */
    Dialog dialog;
    /**
     * time out listener
     */
    private final AccountCustomDialog.ITimeoutListener timeoutListener = new LoginTimeoutListener(this);
    /**
     * if animation should be suppressed
     */
    boolean animationSuppressed = false;
    /**
     * loading dialog
     */
    LoadingDialog loadingDialog;
    /**
     * set once this screen has opened MainActivity
     */
    boolean openedMain = false;

    @Override
    public void handleSetContentView(Bundle savedInstanceState) {
        // Called by the base class to supply the account layout that later findViewById calls
        // depend on.
        setContentView(R.layout.qihoo_accounts_add_account_activity);
    }

    /**
     * put client info
     */
    private void putClientAuthExtras() {
        // Called before super.onCreate, so the extras are already on the intent when the base
        // class starts; handleInitParam later passes this same intent to initBuiltinParam.
        Intent intent = getIntent();
        intent.putExtra("client_auth_from", "YOUR_CLIENT_FROM");
        intent.putExtra("client_auth_sign_key", "YOUR_SIGN_KEY");
        intent.putExtra("client_auth_crypt_key", "YOUR_CRYPT_KEY");
        intent.putExtra("add_type", 255);
    }

    @SuppressWarnings("unchecked")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        putClientAuthExtras();
        super.onCreate(savedInstanceState);
        activity = this;
        // Created here but not shown; the dialog is kept for later use.
        loadingDialog = LoadingDialog.create(activity, R.string.user_quick_login_loading);

        headerView = new HeaderView(this);
        headerView.setTitle(getString(R.string.Login_activity_title));
        headerView.setBtnText(getString(R.string.skip));
        headerView.setBtnClickListener(new LoginReloadClickListener(this));

        // Second header bound to the quick-login view, so both pages get their own skip button.
        HeaderView reloadHeaderView = new HeaderView(this, findViewById(R.id.id_quick_login_view));
        reloadHeaderView.setBtnText(getString(R.string.skip));
        reloadHeaderView.setBtnClickListener(new LoginReloadButtonListener(this));
        reloadHeaderView.setTitleRes(R.string.activity_login_quick_title);

        View loginView = findViewById(R.id.qihoo_accounts_login);
        ScrollView scrollView = (ScrollView) loginView.findViewById(R.id.id_login_scroll_view);
        scrollView.setAutoScrollToAnchor(
                loginView.findViewById(R.id.login_forget_password));

        GuideTopBarHelper topBarHelper = new GuideTopBarHelper(activity, loginView);
        topBarHelper.highlightStep(2);

        Intent intent = getIntent();
        // Both skip buttons are shown only when the launch intent's bind flag is true; a missing
        // intent or flag hides them.
        if (intent != null && intent.getBooleanExtra("router_bind_360_accout", false)) {
            headerView.setBtnLayoutVisible(true);
            reloadHeaderView.setBtnLayoutVisible(true);
        } else {
            headerView.setBtnLayoutVisible(false);
            reloadHeaderView.setBtnLayoutVisible(false);
        }

        guideView = findViewById(R.id.id_user_guide_view);
        View closeGuideBtn = guideView.findViewById(R.id.id_guide_close_btn);
        closeGuideBtn.setOnClickListener(this);

        quickLoginView = new QuickLoginView(this);
        quickLoginView.setAddAccountListener(new LoginTypeClickListener(this));
        quickLoginView.setLoginListener(new LoginAccountSelectListener(this));
        quickLoginView.initViews();

        // The register flag wins over everything else. Otherwise an optional "init_user" prefills
        // the account field, and the page depends on whether RouterApplication returns any saved
        // accounts.
        if (intent != null && intent.getBooleanExtra("show_register_view", false)) {
            showPage(2, null);
        } else {
            if (intent != null) {
                final String initAccount = intent.getStringExtra("init_user");
                if (!TextUtils.isEmpty(initAccount)) {
                    setAccount(initAccount);
                }
            }

            final ArrayList<QihooAccount> tmpAccountList = new ArrayList<QihooAccount>();
            // The accounts are copied into a fresh list, so setAccounts receives a list this
            // screen owns.
            tmpAccountList.addAll(RouterApplication.getNewDevices(activity));
            Logger.debug("LoginActivity", "QihooAccount list size = " + (tmpAccountList == null ? "is null" : tmpAccountList.size()));
            if (tmpAccountList != null && !tmpAccountList.isEmpty()) {
                quickLoginView.setAccounts(tmpAccountList);
                showPage(1, null);
                // The quick-login page starts with the soft keyboard hidden, since no text field
                // is needed yet.
                getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
            } else {
                showPage(0, null);
            }
        }
    }

    /**
     * Builds the same three client auth values that putClientAuthExtras puts on the intent. It
     * uses the application context and the main looper for RefreshUser and reports the outcome to
     * refreshListener.
     */
    public static void refreshUserToken(Context context, String user,
            String userToken, String loginSig, IRefreshListener refreshListener) {
        ClientAuthKey clientAuthKey = new ClientAuthKey(
                "YOUR_CLIENT_FROM",
                "YOUR_SIGN_KEY",
                "YOUR_CRYPT_KEY");
        RefreshUser refresh = new RefreshUser(context.getApplicationContext(), clientAuthKey,
                context.getMainLooper(), refreshListener);
        refresh.refresh(user, userToken, loginSig, null, "b");
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // mRequestStatus comes from the base class; when it is still false on destroy, the account
        // manager is told the add-account request failed. Any exception is only logged, so
        // destruction completes.
        if (!mRequestStatus) {
            try {
                QihooAccountManager.notifyAddAccountFail(this, mRequestId);
            } catch (Exception e) {
                Logger.warning("LoginActivity",
                        "onDestroy QihooAccountManager.notifyAddAccountFail Exception", e);
            }
        }
    }

    @Override
    public void handleInitParam(Bundle savedInstanceState) {
        Intent intent = getIntent();
        initBuiltinParam(intent);
    }

    @Override
    public void handleLoginSuccess(UserTokenInfo tokenInfo) {
        Logger.debug("LoginActivity", "handleLoginSuccess info = " + tokenInfo);
        // A null token shows the refresh-failure toast and stops; nothing is attached or
        // refreshed.
        if (tokenInfo == null) {
            ToastHelper.showBottomToast(activity, R.string.user_refresh_fail);
        } else {
            AppUtils.saveQuickLoginAccount(LoginActivity.this, "");
            attachAccount(tokenInfo, AppInfo.packageName);
            refreshUserToken(LoginActivity.this, tokenInfo.u, tokenInfo.q,
                    tokenInfo.t, new LoginUserRefreshListener(this));
        }
    }

    @Override
    public void handleRegisterSuccess(UserTokenInfo tokenInfo) {
        // Registration follows exactly the same path as login.
        handleLoginSuccess(tokenInfo);
    }

    @Override
    public void handleAmConnected() {

    }

    @Override
    public void handleAmDisconnected(final boolean rebinding) {

    }

    /**
     * Optionally prefills the account, then posts the action as the message's what to
     * LoginHandlerCallback. The page switch therefore happens on a later pass of the handler's
     * looper, not inside this call.
     */
    final void showPage(final int action, String account) {
        if (!TextUtils.isEmpty(account)) {
            setAccount(account);
        }
        handler.sendEmptyMessage(action);
    }

    final void performLogin(CompletionCallback callback,
                            final String account, final String password) {
        verifyAndLogin(callback, account, password);
    }

    final void refreshAndLogin(CompletionCallback callback,
                               final String account, String loginPwd) {
        // Two passwords are involved: the stored one from OnlineManager goes to execute together
        // with the account, and loginPwd goes to the task's constructor.
        String password = OnlineManager.getLoginPassword(activity);
        BindRouterTask2 task = new BindRouterTask2(this, loginPwd);
        task.execute(new BindRouterCallback(this, callback), password, account);
    }

    @Override
    protected void closeDialogs() {
        super.closeDialogs();
        dismissDoingDialog();
    }

    private void verifyAndLogin(CompletionCallback completionCallback,
                                final String account, final String loginPwd) {
        // In experience mode, router info is saved through OnlineManager before the list is
        // fetched. The flag is also handed to LoginRouterCallback.
        boolean experienceMode = RouterPrefs.loadFlagBoolean(activity, "is_experience_mode");
        if (experienceMode) {
            OnlineManager.saveRouterInfo(activity, null, false, true);
        }
        RouterListTask task = new RouterListTask(this);
        task.execute(new LoginRouterCallback(this, loginPwd, completionCallback, account, experienceMode), account);
    }

    final void dismissDoingDialog() {
        AddAccountsUtils.closeDialogsOnCallback(this, doingDialog);
    }

    final void startAccountLogin(final QihooAccount account) {
        // Kept in a field so dismissDoingDialog, and through it closeDialogs, can close the
        // dialog; the timeout listener is attached before the refresh starts.
        doingDialog = AddAccountsUtils.showDoingDialog(this, 1);
        doingDialog.setTimeoutListener(timeoutListener);
        refreshUserToken(LoginActivity.this, account.getAccount(),
                account.mQ, account.mT, new LoginRefreshListener(this, account));
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back first closes an open account dropdown; the base class sees the key only when
        // nothing was hidden.
        if (keyCode == KeyEvent.KEYCODE_BACK && quickLoginView.hideDropdown()) {
            return true;
        }

        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void finish() {
        super.finish();
        // Applied after super.finish, and only for slide styles 2 or 3 when the animation is not
        // suppressed.
        if (shouldSlideOut() && !animationSuppressed) {
            overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
        }
    }

    public boolean shouldSlideOut() {
        Intent intent = getIntent();
        // A missing extra reads as 0, which never slides out.
        final int animationType = intent.getIntExtra("activity_slide_animation_style", 0);
        return animationType == 2 || animationType == 3;
    }
}
