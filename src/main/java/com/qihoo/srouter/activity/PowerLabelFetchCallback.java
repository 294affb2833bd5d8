/*
 * Handles the power-label fetch for WifiPowerActivity2. The loading dialog is shown at start only
 * while the activity is active. On the result, the dialog is dismissed and the outcome is either a
 * failure toast or storage of the returned list. On success the list replaces the router's devices
 * and is saved, and its first element becomes the current label; a null first element finishes an
 * active screen.
 */
package com.qihoo.srouter.activity;

import android.text.TextUtils;

import com.qihoo.srouter.R;
import com.qihoo.srouter.comp.ImageLoadingDialog;
import com.qihoo.srouter.model.LabelCount;
import com.qihoo.srouter.task.ResultCallback;
import com.qihoo.srouter.util.OnlineManager;
import com.qihoo.srouter.util.ToastHelper;

import java.util.List;

class PowerLabelFetchCallback extends ResultCallback {
    private final WifiPowerActivity2 activity;
    private final ImageLoadingDialog loadingDialog;

    PowerLabelFetchCallback(WifiPowerActivity2 activity, ImageLoadingDialog loadingDialog) {
        this.activity = activity;
        this.loadingDialog = loadingDialog;
    }

    @Override
    public void parseResponse(int code, String msg, Object o) {
        // A non-List result object throws ClassCastException here.
        handleList(code, msg, (List) o);
    }

    @Override
    public void onStart() {
        if (activity.active) {
            loadingDialog.show();
        }
    }

    public void handleList(int code, String msg, List data) {
        loadingDialog.dismiss();
        if (code != 0) {
            if (activity.active) {
                if (TextUtils.isEmpty(msg)) {
                    ToastHelper.showBottomToast(activity.activity, R.string.wifi_power_fetch_fail);
                } else {
                    ToastHelper.showBottomToast(activity.activity, msg);
                }
            }
            return;
        }
        // A null or empty list changes no field; only the dialog is dismissed.
        if (data != null && !data.isEmpty()) {
            activity.routerInfo.setDevices(data);
            OnlineManager.saveRouterInfo(activity.activity, activity.routerInfo);
            activity.labelCount = (LabelCount)data.get(0);
            if (activity.labelCount == null) {
                if (activity.active) {
                    activity.finish();
                }
            } else if (!activity.saved) {
                WifiPowerActivity2.saveFreqAndPower(activity, activity.routerInfo.getMac(), activity.labelCount.getCount(), activity.labelCount.getLabel());
                activity.applyCurrentLevel();
            }
        }
    }
}
