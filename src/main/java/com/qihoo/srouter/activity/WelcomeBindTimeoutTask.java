/*
 * Timeout step for the welcome screen. It clears the activity's timeoutTask reference first. It
 * then requests a router reload with false when a non-empty local manage token is stored, and
 * enters the main screen when the token is empty or missing.
 */
package com.qihoo.srouter.activity;

import android.text.TextUtils;

import com.qihoo.srouter.provider.ProviderHelper;
import com.qihoo.srouter.util.Logger;

class WelcomeBindTimeoutTask implements Runnable {

    final WelcomeActivity activity;

    WelcomeBindTimeoutTask(final WelcomeActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        Logger.debug("WelcomeActivity", "mBindServiceTimeoutProcess run");
        this.activity.timeoutTask = null;
        String authToken = ProviderHelper.queryPref(this.activity.activity, "local_manage_token_key");
        if (!TextUtils.isEmpty(authToken)) {
            this.activity.requestRouterReload(false);
        } else {
            this.activity.enterMain();
        }
    }
}
