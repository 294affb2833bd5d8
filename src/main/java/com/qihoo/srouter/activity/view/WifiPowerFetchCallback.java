/*
 * Handles the result of the power level query for HealthWifiPowerView. On success, the first entry
 * becomes the view's wifiPowerInfo, and its level is saved for the router's host. When refresh is
 * set, that level is also applied to the buttons and bar. showLoading governs both the dialog
 * around the query and whether a failure shows a toast, so a query backed by local data stays
 * silent.
 */
package com.qihoo.srouter.activity.view;

import android.text.TextUtils;

import com.qihoo.srouter.R;
import com.qihoo.srouter.activity.WifiPowerActivity0_9_0;
import com.qihoo.srouter.comp.ImageLoadingDialog;
import com.qihoo.srouter.model.LabelCount;
import com.qihoo.srouter.model.RouterInfo;
import com.qihoo.srouter.task.ResultCallback;
import com.qihoo.srouter.util.ToastHelper;

import java.util.List;

class WifiPowerFetchCallback extends ResultCallback {
    final boolean showLoading;

    final HealthWifiPowerView owner;
    final ImageLoadingDialog loader;
    final RouterInfo routerInfo;
    final boolean refresh;

    WifiPowerFetchCallback(HealthWifiPowerView owner, boolean showLoading, ImageLoadingDialog loader, RouterInfo routerInfo, boolean refresh) {
        this.owner = owner;
        this.showLoading = showLoading;
        this.loader = loader;
        this.routerInfo = routerInfo;
        this.refresh = refresh;
    }

    @Override
    public void parseResponse(int status, String data, Object handler) {
        List<LabelCount> list = (List<LabelCount>) handler;
        handleList(status, data, list);
    }

    @Override
    public void onStart() {
        if (showLoading) {
            loader.show();
        }
    }

    public void handleList(int errCode, String msg, List<LabelCount> list) {
        if (showLoading) {
            loader.dismiss();
        }
        if (errCode == 0) {
            // A successful but empty list leaves the current info and the buttons unchanged.
            if (list != null && !list.isEmpty()) {
                owner.wifiPowerInfo = list.get(0);
                LabelCount powerInfo = owner.wifiPowerInfo;
                if (powerInfo != null) {
                    WifiPowerActivity0_9_0.savePower(owner.activity, routerInfo.getHost(), owner.wifiPowerInfo.getCount());
                    if (refresh) {
                        owner.applyLevel(owner.wifiPowerInfo.getCount());
                    }
                }
            }
        } else if (showLoading) {
            if (TextUtils.isEmpty(msg)) {
                ToastHelper.showBottomToast(owner.activity, R.string.wifi_power_fetch_fail);
            } else {
                ToastHelper.showBottomToast(owner.activity, msg);
            }
        }
    }
}
