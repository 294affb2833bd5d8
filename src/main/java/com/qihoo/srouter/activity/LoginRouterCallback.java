/*
 * Processes the router map returned after a login from LoginActivity. It records in RouterPrefs
 * whether the app runs in experience mode, saves the map and possibly a current router, then
 * either logs in again against a router host or opens MainActivity and finishes the login screen.
 * The experience-mode flag it writes is read later by MainActivity's callbacks. The
 * CompletionCallback gets onComplete only on the paths that open MainActivity; the refreshAndLogin
 * paths hand it on instead.
 */
package com.qihoo.srouter.activity;

import android.content.Intent;
import android.os.Bundle;

import com.qihoo.srouter.ex.cache.RouterPrefs;
import com.qihoo.srouter.model.RouterInfo;
import com.qihoo.srouter.provider.ProviderHelper;
import com.qihoo.srouter.task.ResultCallback;
import com.qihoo.srouter.util.ActivityUtils;
import com.qihoo.srouter.util.OnlineManager;

import java.util.Iterator;
import java.util.Map;

class LoginRouterCallback extends ResultCallback {

    final LoginActivity activity;
    final String routerKey;
    final CompletionCallback callback;
    final String account;
    final boolean ignoreMain;

    LoginRouterCallback(LoginActivity activity, String routerKey, CompletionCallback callback, String account, boolean ignoreMain) {
        this.activity = activity;
        this.routerKey = routerKey;
        this.callback = callback;
        this.account = account;
        this.ignoreMain = ignoreMain;
    }

    @Override
    public void parseResponse(int code, String msg, Object data) {
        onLoginResult(code, msg, (Map) data);
    }

    /**
     * A nonzero code or a null map skips all saving except the flag: experience mode is forced on
     * and MainActivity is opened anyway.
     */
    public void onLoginResult(int code, String msg, Map routers) {
        if (code == 0 && (routers != null)) {
            // An empty map means experience mode and a non-empty one clears it, though a saved
            // router with state 0 below turns it back on.
            if (routers.isEmpty()) {
                RouterPrefs.saveFlagBoolean(activity.activity, "is_experience_mode", true);
            } else {
                RouterPrefs.saveFlagBoolean(activity.activity, "is_experience_mode", false);
            }
            OnlineManager.saveRouterMap(activity.activity, routers, routerKey, true, true);

            // A router picked from the launch extras wins. Otherwise a router is made current only
            // when there is exactly one and no current router is saved yet. With two or more
            // routers and nothing in the extras, none is chosen here.
            RouterInfo routerInfo = WelcomeActivity.getRouterInfoFromExtras(activity.activity, routers);
            if (routerInfo != null) {
                OnlineManager.saveRouterInfo(activity.activity, routerInfo);
                if (routerInfo.getState() == 0) {
                    RouterPrefs.saveFlagBoolean(activity.activity, "is_experience_mode", true);
                }
            } else {
                if (routers.size() == 1 && (OnlineManager.getCurrentRouterInfo(activity.activity) == null)) {
                    // The map holds exactly one entry here, so this loop runs once.
                    Iterator itr = routers.values().iterator();
                    while (itr.hasNext()) {
                        routerInfo = (RouterInfo) itr.next();
                        OnlineManager.saveRouterInfo(activity.activity, routerInfo);
                        if (routerInfo.getState() == 0) {
                            RouterPrefs.saveFlagBoolean(activity.activity, "is_experience_mode", true);
                        }
                    }
                }
            }

            // With a null intent nothing more happens: no navigation and no onComplete call.
            Intent intent = activity.getIntent();
            if (intent != null) {
                // Binding flow: log in again against the BSSID stored in the provider under
                // login_router_bssid.
                if (intent.getBooleanExtra("router_bind_360_accout", false)) {
                    String bssid = ProviderHelper.queryPref(activity.activity, "login_router_bssid");
                    activity.refreshAndLogin(callback, account, bssid);
                } else if (intent.getBooleanExtra("login_from_main", false) && !ignoreMain) {
                    RouterInfo routerInfo2 = OnlineManager.getCurrentRouterInfo(activity.activity);
                    String bssid = routerInfo2 != null ? routerInfo2.getHost() : null;
                    activity.refreshAndLogin(callback, account, bssid);
                } else {
                    // Same exit as the failure branch below, minus the forced experience-mode
                    // flag.
                    if (callback != null) {
                        callback.onComplete();
                    }
                    Bundle extras = new Bundle();
                    extras.putBoolean("reload_router_info", true);
                    ActivityUtils.startNewTaskWithExtras(activity.activity, MainActivity.class, extras);
                    activity.openedMain = true;
                    activity.activity.finish();
                }
            }
        } else {
            if (callback != null) {
                callback.onComplete();
            }
            RouterPrefs.saveFlagBoolean(activity.activity, "is_experience_mode", true);
            Bundle extras = new Bundle();
            extras.putBoolean("reload_router_info", true);
            ActivityUtils.startNewTaskWithExtras(activity.activity, MainActivity.class, extras);
            activity.openedMain = true;
            activity.activity.finish();
        }
    }
}
