/*
 * Handles adding an account from inside the app. It reads its start parameters from the launching
 * intent and shows the add-account layout. After a successful login or registration, it attaches
 * the returned token info, closes any open dialogs and finishes. If it is destroyed while the
 * request status is still false, it reports the failure for the stored request id.
 */
package com.qihoo360.accounts.core.a;

import android.os.Bundle;

import com.qihoo360.accounts.QihooAccountManager;
import com.qihoo360.accounts.R;
import com.qihoo360.accounts.core.auth.model.UserTokenInfo;

public class BuiltinAddAccountActivity extends AddAccountActivity {


    /**
     * Left empty, so connection and disconnection events from the account manager are ignored
     * here.
     */
    @Override
    public void handleAmConnected() {
    }

    @Override
    public void handleAmDisconnected(boolean status) {
    }

    @Override
    public void handleInitParam(Bundle savedInstanceState) {
        initBuiltinParam(getIntent());
    }

    @Override
    public void handleLoginSuccess(UserTokenInfo userTokenInfo) {
        attachAccount(userTokenInfo, null);
        closeDialogs();
        finish();
    }

    @Override
    public void handleRegisterSuccess(UserTokenInfo userTokenInfo) {
        attachAccount(userTokenInfo, null);
        closeDialogs();
        finish();
    }

    @Override
    public void handleSetContentView(Bundle savedInstanceState) {
        setContentView(R.layout.qihoo_accounts_add_account_activity);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Report failure if the request did not complete successfully.
        if (!mRequestStatus) {
            QihooAccountManager.notifyAddAccountFail(this, mRequestId);
        }
    }

    @Override
    protected void onFinished() {
        super.onFinished();
    }
}
