/*
 * Screen for changing the router's admin password. initViews binds the old, new and confirm fields
 * and the confirm button. onClick validates the input and runs ChangeAdminPwdTask with the old and
 * new passwords, passing an UpdateAdminPwdTask built from this activity, a loading dialog and the
 * new password. saveLoginToken records a login token and password for the current router only when
 * its MAC matches the stored one. Focus on the confirm field schedules ScrollToBottomRunnable
 * after a short delay.
 */
package com.qihoo.srouter.activity;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ScrollView;

import com.qihoo.srouter.R;
import com.qihoo.srouter.activity.view.HeaderView;
import com.qihoo.srouter.comp.LoadingDialog;
import com.qihoo.srouter.ex.cache.RouterPrefs;
import com.qihoo.srouter.model.RouterInfo;
import com.qihoo.srouter.provider.ProviderHelper;
import com.qihoo.srouter.task.ChangeAdminPwdTask;
import com.qihoo.srouter.util.AppUtils;
import com.qihoo.srouter.util.OnlineManager;
import com.qihoo.srouter.util.ToastHelper;

/**
 * {后台登录密码修改}
 *
 */
public class UpdateAdminPwd extends SlideAnimActivity implements View.OnClickListener, View.OnFocusChangeListener {

    EditText oldPwdInput;
    EditText newPwdInput;
    EditText confirmPwdInput;

    ScrollView scrollView;
    View mainLayout;

    /**
     * Created along with the activity; used only to post the delayed scroll runnable.
     */
    private Handler handler = new Handler();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_update_admin_pwd);
        initViews();
    }

    @Override
    public boolean isSlideBackStyle() {
        return true;
    }

    private void initViews() {
        HeaderView titleBar = new HeaderView(this);
        titleBar.setTitle(getString(R.string.setting_mod_router_manager_pwd));

        scrollView = (ScrollView) findViewById(R.id.scroll_view);
        mainLayout = findViewById(R.id.main_layout);

        oldPwdInput = (EditText) findViewById(R.id.et_old_admin_pwd);
        newPwdInput = (EditText) findViewById(R.id.et_admin_pwd);
        confirmPwdInput = (EditText) findViewById(R.id.et_admin_pwd_confirm);
        // Only the confirm field is given the focus listener in this class, so onFocusChange is
        // reached from that field.
        confirmPwdInput.setOnFocusChangeListener(this);

        findViewById(R.id.id_btn_confirm).setOnClickListener(this);
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.id_btn_confirm) {
            // The keyboard is hidden before any check, so it is gone whichever toast follows or
            // when the task starts.
            AppUtils.hideKeyboard((Context) UpdateAdminPwd.this);

            // In experience mode no validation runs and nothing is sent; only the tip toast is
            // shown.
            if (RouterPrefs.loadFlagBoolean(UpdateAdminPwd.this, "is_experience_mode")) {
                ToastHelper.showBottomToast(UpdateAdminPwd.this, R.string.experience_mode_tip);
                return;
            }

            String newPwd = newPwdInput.getText().toString();
            String confirmPwd = confirmPwdInput.getText().toString();
            String oldPwd = oldPwdInput.getText().toString();

            // Checks run in a fixed order and stop at the first failure, so the user sees one
            // message at a time: old blank, new blank, new length, new characters, confirm blank,
            // confirm mismatch, then new equal to old.
            if (TextUtils.isEmpty(oldPwd)) {
                ToastHelper.showBottomToast(UpdateAdminPwd.this,
                        getString(R.string.update_admin_pwd_oldpwd_blank));
                return;
            }

            if (TextUtils.isEmpty(newPwd)) {
                ToastHelper.showBottomToast(UpdateAdminPwd.this,
                        getString(R.string.update_admin_pwd_newpwd_blank));
                return;
            }

            // Length must be 8 to 16 characters inclusive; a 7- or 17-character password is
            // rejected.
            if (newPwd.length() < 8 || newPwd.length() > 16) {
                ToastHelper.showBottomToast(UpdateAdminPwd.this,
                        getString(R.string.update_admin_pwd_newpwd_length_error));
                return;
            }

            // The class spans '!' through '~', the printable ASCII characters without space, so
            // 'abc 12345' fails on its space and any non-ASCII character fails too.
            if (!newPwd.matches("^[\\!-\\~]*$")) {
                ToastHelper.showBottomToast(UpdateAdminPwd.this,
                        getString(R.string.update_admin_pwd_has_spec_char));
                return;
            }

            if (TextUtils.isEmpty(confirmPwd)) {
                ToastHelper.showBottomToast(UpdateAdminPwd.this,
                        getString(R.string.update_admin_pwd_confirmpwd_blank));
                return;
            }

            if (!confirmPwdInput.getText().toString().equals(newPwd)) {
                ToastHelper.showBottomToast(UpdateAdminPwd.this,
                        getString(R.string.update_admin_pwd_confirmpwd_error));
                return;
            }

            // This comparison is reached only after every format check passes, so the message
            // appears only for an otherwise valid new password.
            if (oldPwd.equals(newPwd)) {
                ToastHelper.showBottomToast(UpdateAdminPwd.this,
                        getString(R.string.update_admin_pwd_newpwd_oldpwd_same));
                return;
            }

            LoadingDialog dialog = LoadingDialog.create(this);
            final ChangeAdminPwdTask task = new ChangeAdminPwdTask(this);
            // The old and new passwords are the task's execute arguments; the callback object gets
            // the dialog and the new password separately.
            task.execute(new UpdateAdminPwdTask(this, dialog, newPwd), oldPwd, newPwd);
        }
    }


    /**
     * Stores the token and password only when the token is non-empty, a current router exists, and
     * its MAC matches the stored login bssid; otherwise nothing is written.
     */
    final void saveLoginToken(String loginToken, String password) {
        if (TextUtils.isEmpty(loginToken)) {
            return;
        }

        RouterInfo routerInfo = OnlineManager.getCurrentRouterInfo(this);
        if (routerInfo == null) {
            return;
        }

        String routerHost = routerInfo.getMac();
        String last = ProviderHelper.queryPref(this, "login_router_bssid");
        if (!AppUtils.isSameRouterMac(routerHost, last)) {
            return;
        }
        // The pair is written to the provider and also to RouterPrefs below, so both stores hold
        // the same token and MAC.
        ProviderHelper.updatePrefPair(this,
                "login_router_bssid", routerHost,
                "local_manage_token_key", loginToken);

        RouterPrefs.saveFlagString(this, "local_manage_token_key", loginToken);
        RouterPrefs.saveFlagString(this, "login_router_bssid", routerHost);
        OnlineManager.saveLoginPassword(this, password);
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        if (hasFocus && (v.getId() == R.id.et_admin_pwd_confirm
                || v.getId() == R.id.et_admin_pwd)) {
            // The scroll runs 100 ms later from the handler's queue rather than inside the focus
            // callback.
            handler.postDelayed(new ScrollToBottomRunnable(this), 100);
        }
    }

}
