/*
 * Handles the power-label fetch for WifiPowerActivity0_9_0. The loading dialog is shown at start
 * only while the activity is active. On the result, the dialog is dismissed and the outcome is
 * either a failure toast or storage of the returned list. On success the list becomes the router's
 * device list and is saved through OnlineManager, and its first element becomes the current label;
 * a null first element finishes an active screen.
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

class PowerFetchCallback extends ResultCallback {
    private final WifiPowerActivity0_9_0 activity;
    private final ImageLoadingDialog loadingDialog;

    PowerFetchCallback(WifiPowerActivity0_9_0 activity, ImageLoadingDialog loadingDialog) {
        this.activity = activity;
        this.loadingDialog = loadingDialog;
    }

    @Override
    public void parseResponse(int code, String msg, Object o) {
        // The result object is cast to a raw List, so any other non-null type throws
        // ClassCastException.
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
        // Failure toasts appear only while the activity is active, using the server message when
        // present and a fixed text otherwise.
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
        if (data != null && !data.isEmpty()) {
            activity.routerInfo.setDevices(data);
            OnlineManager.saveRouterInfo(activity.activity, activity.routerInfo);
            activity.labelCount = (LabelCount)data.get(0);
            if (activity.labelCount == null) {
                if (activity.active) {
                    activity.finish();
                }
            } else if (!activity.powerSaved) {
                WifiPowerActivity0_9_0.savePower(activity, activity.routerInfo.getMac(), activity.labelCount.getCount());
                activity.applyCurrentLevel();
            }
        }
    }
}
