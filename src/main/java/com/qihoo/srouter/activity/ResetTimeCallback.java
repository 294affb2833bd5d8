/*
 * Finishes a request that clears one Wi-Fi timer on WifiSwitcherActivity, chosen by type: 1 is the
 * open timer and any other value the close timer. The loading dialog spans the request. On success
 * the schedule view is closed, the chosen level set to 0, its enabled flag raised and the stored
 * timer state set to "0".
 */
package com.qihoo.srouter.activity;

import android.text.TextUtils;

import com.qihoo.srouter.R;
import com.qihoo.srouter.comp.ImageLoadingDialog;
import com.qihoo.srouter.task.ResultCallback;
import com.qihoo.srouter.util.ToastHelper;

class ResetTimeCallback extends ResultCallback {
    private final WifiSwitcherActivity activity;
    private final ImageLoadingDialog loadingDialog;
    private final int type;

    ResetTimeCallback(WifiSwitcherActivity activity, ImageLoadingDialog loadingDialog, int type) {
        this.activity = activity;
        this.loadingDialog = loadingDialog;
        this.type = type;
    }

    @Override
    public void onStart() {
        loadingDialog.show();
    }

    @Override
    public void parseResponse(int code, String msg, Object o) {
        loadingDialog.dismiss();
        if (code == 0) {
            activity.timerSchedule.closeIfOpen();
            if (type == 1) {
                activity.setOpenLevel(0);
                // Raising openEnabled stops SwitchStateCallback from overwriting this level with
                // the server's state.
                activity.openEnabled = true;
                activity.saveTimer("_wifi_on", "0");
            } else {
                activity.setCloseLevel(0);
                activity.closeEnabled = true;
                activity.saveTimer("_wifi_off", "0");
            }
        } else if (TextUtils.isEmpty(msg)) {
            ToastHelper.showBottomToast(activity.activity, activity.getString(R.string.activity_wifi_switcher_set_time_error));
        } else {
            ToastHelper.showBottomToast(activity.activity, msg);
        }
    }
}
