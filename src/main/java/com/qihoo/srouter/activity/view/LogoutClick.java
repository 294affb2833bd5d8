/*
 * Logs the user out from the slide menu. It ends the online session, clears the saved quick-login
 * account, starts the welcome screen, broadcasts router_user_logout_action to other receivers and
 * finishes the current activity.
 */
package com.qihoo.srouter.activity.view;

import android.content.Intent;
import android.view.View;

import com.qihoo.srouter.util.AppUtils;
import com.qihoo.srouter.util.OnlineManager;

class LogoutClick implements View.OnClickListener {
    final SlideMenuController owner;

    LogoutClick(SlideMenuController owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(View v) {
        OnlineManager.logout(owner.activity);
        AppUtils.saveQuickLoginAccount(owner.activity, "");
        AppUtils.startWelcomeLogout(owner.activity);
        owner.activity.sendBroadcast(new Intent("router_user_logout_action"));
        owner.activity.finish();
    }
}
