/*
 * Handles the router bind answer for BindRouterActivity. A success that carries a router id saves
 * the RouterInfo and merges it into OnlineManager's router map by MAC. It then posts a
 * BindRouterFinishTask that runs five seconds later, closing the dialog and restarting
 * MainActivity. Each error status closes the loading dialog and shows a toast chosen by the code,
 * falling back to errorInfo or a generic bind failure string.
 */
package com.qihoo.srouter.activity;

import android.os.Handler;
import android.text.TextUtils;

import com.qihoo.srouter.R;
import com.qihoo.srouter.model.RouterInfo;
import com.qihoo.srouter.task.ResultCallback;
import com.qihoo.srouter.util.Logger;
import com.qihoo.srouter.util.OnlineManager;
import com.qihoo.srouter.util.AppUtils;
import com.qihoo.srouter.util.ToastHelper;

import java.util.Map;

class BindRouterResultCallback extends ResultCallback {
    final BindRouterActivity activity;

    BindRouterResultCallback(BindRouterActivity activity) {
        this.activity = activity;
    }

    @Override
    public void parseResponse(int statusCode, String errorInfo, Object result) {
        onBindResult(statusCode, errorInfo, (RouterInfo) result);
    }

    @Override
    public void onStart() {
        // onStart only shows the dialog; onBindResult re-enables the connect button first,
        // whatever the outcome.
        this.activity.loadingDialog.show();
    }

    public void onBindResult(int statusCode, String errorInfo, RouterInfo info) {
        this.activity.connectBtn.setEnabled(true);
        // Success needs status 0, a non-null RouterInfo and a non-empty router id. For example,
        // status 0 with a null info matches none of the codes below and ends in the last branch,
        // which shows errorInfo or bing_wifi_fail.
        if (statusCode == 0 && info != null && !TextUtils.isEmpty(info.getRouterId())) {
            OnlineManager.saveRouterInfo(this.activity.activity, info);
            Map<String, RouterInfo> routerMap = OnlineManager.getRouterMap(this.activity.activity);
            Logger.debug("BindRouterActivity", "map = " + routerMap);
            if (routerMap != null) {
                Logger.debug("BindRouterActivity", "map.size() = " + routerMap.size());
                // Update the known router with the same MAC, or add the new one
                boolean matchResult = false;
                // Routers are matched by MAC, held in the mac field; on a match only the
                // bound flag is copied.
                for (RouterInfo value : OnlineManager.getRouterMap(this.activity.activity).values()) {
                    if (AppUtils.isSameRouterMac(value.getMac(), info.getMac())) {
                        value.setBindWith360Account(info.isBindWith360Account());
                        matchResult = true;
                        break;
                    }
                }
                // When no MAC matched, the router is added under its router id.
                if (!matchResult) {
                    OnlineManager.getRouterMap(this.activity.activity).put(info.getRouterId(), info);
                }
            }
            // The dialog stays up while the finish task waits 5000 ms on a Handler bound to the
            // calling thread's looper.
            new Handler().postDelayed(new BindRouterFinishTask(this), 5000);
        } else if (statusCode == 1004) {
            if (this.activity.loadingDialog != null) {
                this.activity.loadingDialog.dismiss();
            }
            ToastHelper.showBottomToast(this.activity.activity, R.string.manager_irouter_bind_other_account);
        } else if (statusCode == -1004 || statusCode == -1010) {
            if (this.activity.loadingDialog != null) {
                this.activity.loadingDialog.dismiss();
            }
            ToastHelper.showBottomToast(this.activity.activity, R.string.manager_irouter_bind_password_wrong);
        } else if (statusCode == 9) {
            if (this.activity.loadingDialog != null) {
                this.activity.loadingDialog.dismiss();
            }
            ToastHelper.showBottomToast(this.activity.activity, R.string.manager_irouter_bind_login_invalid);
        } else if (statusCode == 1002) {
            if (this.activity.loadingDialog != null) {
                this.activity.loadingDialog.dismiss();
            }
            ToastHelper.showBottomToast(this.activity.activity, R.string.manager_irouter_bind_router_not_online);
        } else if (statusCode == 999999) {
            if (this.activity.loadingDialog != null) {
                this.activity.loadingDialog.dismiss();
            }
            ToastHelper.showBottomToast(this.activity.activity, this.activity.activity.getString(R.string.activity_connect_init_check_error_wifly));
        } else {
            if (this.activity.loadingDialog != null) {
                this.activity.loadingDialog.dismiss();
            }
            // Any other status shows errorInfo when it is non-empty, and otherwise bing_wifi_fail.
            if (TextUtils.isEmpty(errorInfo)) {
                ToastHelper.showBottomToast(this.activity.activity, R.string.bing_wifi_fail);
            } else {
                ToastHelper.showBottomToast(this.activity.activity, errorInfo);
            }
        }
    }
}
