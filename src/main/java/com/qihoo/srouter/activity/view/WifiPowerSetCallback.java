/*
 * Completes a health mode change while a loading dialog shows. On success, the new level is saved
 * for the router's host and applied to the view, and health mode is flagged for that host. The
 * next HealthWifiPowerView therefore takes the health-mode path, enabling the buttons and showing
 * the level.
 */
package com.qihoo.srouter.activity.view;

import android.text.TextUtils;

import com.qihoo.srouter.R;
import com.qihoo.srouter.activity.WifiPowerActivity0_9_0;
import com.qihoo.srouter.comp.ImageLoadingDialog;
import com.qihoo.srouter.ex.cache.PageStore;
import com.qihoo.srouter.model.RouterInfo;
import com.qihoo.srouter.task.ResultCallback;
import com.qihoo.srouter.util.Logger;
import com.qihoo.srouter.util.ToastHelper;

class WifiPowerSetCallback extends ResultCallback {
    final HealthWifiPowerView owner;
    final ImageLoadingDialog loader;
    final RouterInfo routerInfo;
    final int level;

    WifiPowerSetCallback(HealthWifiPowerView owner, ImageLoadingDialog loader, RouterInfo routerInfo, int level) {
        this.owner = owner;
        this.loader = loader;
        this.routerInfo = routerInfo;
        this.level = level;
    }

    @Override
    public void onStart() {
        loader.show();
    }

    @Override
    public void parseResponse(int errCode, String data, Object handler) {
        Logger.debug("HealthWifiPowerView", "!!!!!!!!!!!!!!!!doWifiPowerChange handlePostExecute errCode = " + errCode);
        loader.dismiss();
        if (errCode == 0) {
            WifiPowerActivity0_9_0.savePower(owner.activity, routerInfo.getHost(), level);
            owner.applyLevel(level);
            PageStore.setHealthMode(owner.activity, routerInfo.getHost(), true);
        } else {
            // Falls back to a generic failure message when the response carries no text.
            if (TextUtils.isEmpty(data)) {
                ToastHelper.showBottomToast(owner.activity, R.string.opt_fail_tips);
            } else {
                ToastHelper.showBottomToast(owner.activity, data);
            }
        }
    }
}
