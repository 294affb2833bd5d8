/*
 * Handles the router login answer on the bind screen. On status 0 it saves the returned ticket as
 * the local manage token and builds a RouterInfo from the JSON body. It merges that router into
 * OnlineManager's router map by MAC, then persists the router, BSSID, token, account and SSID
 * before either continuing to password login or opening LoginActivity. Each error status dismisses
 * the loading dialog, re-enables the connect button that onStart disabled, and shows a toast
 * chosen by the code.
 */
package com.qihoo.srouter.activity;

import android.content.Intent;
import android.text.TextUtils;

import com.qihoo.srouter.R;
import com.qihoo.srouter.ex.cache.RouterPrefs;
import com.qihoo.srouter.model.RouterInfo;
import com.qihoo.srouter.provider.ProviderHelper;
import com.qihoo.srouter.task.ResultCallback;
import com.qihoo.srouter.util.ActivityUtils;
import com.qihoo.srouter.util.AppUtils;
import com.qihoo.srouter.util.OnlineManager;
import com.qihoo.srouter.util.ToastHelper;
import com.qihoo.srouter.diagnosis.WifiHelper;

import java.util.Map;

import org.json.JSONObject;

class BindRouterLoginCallback extends ResultCallback {
    final BindRouterActivity activity;
    /**
     * Account string given at construction; on success it is stored through saveLoginPassword.
     */
    final String loginAccount;

    BindRouterLoginCallback(BindRouterActivity activity, String accout) {
        this.activity = activity;
        this.loginAccount = accout;
    }

    @Override
    public void parseResponse(int statusCode, String errorInfo, Object result) {
        onLoginResult(statusCode, errorInfo, (JSONObject) result);
    }

    @Override
    public void onStart() {
        // Every non-success branch below undoes both steps, dismissing the dialog and re-enabling
        // the button so the user can try again.
        this.activity.loadingDialog.show();
        this.activity.connectBtn.setEnabled(false);
    }

    public void onLoginResult(int statusCode, String errorInfo, JSONObject json) {
        boolean matchResult = false;
        int errCountPwd;
        // When status is 0 but the JSON body is null, none of the steps below run.
        if (statusCode == 0) {
            if (json != null) {
                // The ticket is saved as the local manage token and is later written to the
                // provider paired with the BSSID.
                String token = json.optString("ticket");
                AppUtils.saveLocalManageToken(this.activity.activity, token);
                RouterInfo info = new RouterInfo();
                // The MAC reported in the answer is preferred. When it is missing or empty, the
                // BSSID of the currently connected Wi-Fi is used, and that value becomes both the
                // router's MAC and the stored login BSSID.
                String bssid = json.optString("mac");
                if (TextUtils.isEmpty(bssid)) {
                    bssid = new WifiHelper(this.activity.activity).getConnectedBssid();
                }
                info.setRouterId(json.optString("router_id"));
                info.setSsid(json.optString("ssid"));
                info.setMac(bssid);
                info.setState(1);
                // A has_bind value of 1 sets the bound flag; any other value leaves the flag
                // untouched.
                if (json.optInt("has_bind") == 1) {
                    info.setBindWith360Account(true);
                }
                if (info.getRouterId() == null) {
                    info.setRouterId("-1");
                }

                // Update the known router with the same MAC, or add the new one
                Map<String, RouterInfo> routerMap = OnlineManager.getRouterMap(this.activity.activity);
                // A null map skips the merge, but the router is still saved below.
                if (routerMap != null) {
                    // Routers are matched by MAC, held in the mac field; on a match only
                    // the bound flag is copied.
                    for (RouterInfo value : routerMap.values()) {
                        if (AppUtils.isSameRouterMac(value.getMac(), info.getMac())) {
                            value.setBindWith360Account(info.isBindWith360Account());
                            matchResult = true;
                            break;
                        }
                    }

                    // When no MAC matched, the router is added under its router id, into the map
                    // returned by a fresh getRouterMap call.
                    if (!matchResult) {
                        OnlineManager.getRouterMap(this.activity.activity).put(info.getRouterId(), info);
                    }
                }
                // Persisting happens in this order: the router info, the login BSSID in
                // RouterPrefs, the BSSID and token pair in the provider, the account, and then the
                // SSID.
                OnlineManager.saveRouterInfo(this.activity.activity, info);
                RouterPrefs.saveFlagString(this.activity.activity, "login_router_bssid", bssid);
                ProviderHelper.updatePrefPair(this.activity.activity, "login_router_bssid", bssid, "local_manage_token_key", token);
                OnlineManager.saveLoginPassword(this.activity.activity, this.loginAccount);
                ProviderHelper.updatePref(this.activity.activity, "login_router_ssid", info.getSsid());
                // A logged-in user goes straight to password login with the BSSID, and this screen
                // stays open. Otherwise LoginActivity starts in a new task with
                // router_bind_360_accout set, and this activity finishes.
                if (OnlineManager.isUserLoggedIn(this.activity.activity)) {
                    this.activity.loginWithPassword(bssid);
                    return;
                }
                Intent intent = new Intent(this.activity.activity, LoginActivity.class);
                intent.putExtra("router_bind_360_accout", true);
                ActivityUtils.startIntentNewTask(this.activity.activity, intent);
                this.activity.activity.finish();
            }
        } else if (statusCode == 1004) {
            if (this.activity.loadingDialog != null) {
                this.activity.loadingDialog.dismiss();
            }
            this.activity.connectBtn.setEnabled(true);
            ToastHelper.showBottomToast(this.activity.activity, R.string.manager_irouter_bind_other_account);
        } else if (statusCode == -1004 || statusCode == -1010 || statusCode == -403) {
            if (this.activity.loadingDialog != null) {
                this.activity.loadingDialog.dismiss();
            }
            this.activity.connectBtn.setEnabled(true);
            if (json != null) {
                errCountPwd = json.optInt("count");
                if (errCountPwd == 5) {
                    ToastHelper.showBottomToast(this.activity.activity, R.string.manager_irouter_bind_login_invalid);
                } else {
                    ToastHelper.showBottomToast(this.activity.activity, this.activity.activity.getString(R.string.manager_irouter_bind_password_wrong, new Object[]{Integer.valueOf(5 - errCountPwd)}));
                }
            }
        } else if (statusCode == 9) {
            if (this.activity.loadingDialog != null) {
                this.activity.loadingDialog.dismiss();
            }
            this.activity.connectBtn.setEnabled(true);
            ToastHelper.showBottomToast(this.activity.activity, R.string.manager_irouter_bind_login_invalid);
        } else if (statusCode == 1002) {
            if (this.activity.loadingDialog != null) {
                this.activity.loadingDialog.dismiss();
            }
            this.activity.connectBtn.setEnabled(true);
            ToastHelper.showBottomToast(this.activity.activity, R.string.manager_irouter_bind_router_not_online);
        } else if (statusCode == -1018) {
            if (this.activity.loadingDialog != null) {
                this.activity.loadingDialog.dismiss();
            }
            this.activity.connectBtn.setEnabled(true);
            ToastHelper.showBottomToast(this.activity.activity, R.string.manager_irouter_bind_router_lock_account);
        } else {
            if (this.activity.loadingDialog != null) {
                this.activity.loadingDialog.dismiss();
            }
            this.activity.connectBtn.setEnabled(true);
            if (!TextUtils.isEmpty(errorInfo)) {
                ToastHelper.showBottomToast(this.activity.activity, errorInfo);
            } else {
                ToastHelper.showBottomToast(this.activity.activity, R.string.login_router_fail);
            }
        }
    }
}
