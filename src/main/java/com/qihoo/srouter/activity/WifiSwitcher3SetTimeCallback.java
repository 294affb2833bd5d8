/*
 * Handles the reply to setting one timer time on WifiSwitcherActivity3. Mode 1 stands for the open
 * time and any other mode for the close time. The loader is shown on start and dismissed on every
 * reply. On success the time picker is hidden, the time is displayed and saved, and flags are
 * raised that WifiSwitcher3StatusCallback reads. On failure the server message is toasted, or a
 * default error when the message is empty.
 */
package com.qihoo.srouter.activity;

import android.text.TextUtils;

import com.qihoo.srouter.R;
import com.qihoo.srouter.comp.ImageLoadingDialog;
import com.qihoo.srouter.task.ResultCallback;
import com.qihoo.srouter.util.ToastHelper;

class WifiSwitcher3SetTimeCallback extends ResultCallback {

    final WifiSwitcherActivity3 activity;
    final ImageLoadingDialog loader;
    final String time;
    final int mode;

    WifiSwitcher3SetTimeCallback(WifiSwitcherActivity3 activity, ImageLoadingDialog loader, String time, int mode) {
        this.activity = activity;
        this.loader = loader;
        this.time = time;
        this.mode = mode;
    }

    @Override
    public void onStart() {
        loader.show();
    }

    /**
     * 设置开关时间
     */
    @Override
    public void parseResponse(int status, String msg, Object data) {
        loader.dismiss();
        if (status == 0) {
            activity.timeSetManager.hide();
            // A null or empty time returns after hiding the picker, so nothing is displayed or
            // saved.
            if (time == null || time.equals("")) {
                return;
            }
            if (mode == 1) {
                activity.showOpenTime(time);
                activity.loadingFlag = true;
                // With dialogShown true, WifiSwitcher3StatusCallback keeps this open time instead
                // of the router's value.
                activity.dialogShown = true;
                activity.saveTimerPref("_on_time", time);
            } else {
                activity.showCloseTime(time);
                activity.pendingClose = true;
                // With syncing true, WifiSwitcher3StatusCallback likewise keeps this close time.
                activity.syncing = true;
                activity.saveTimerPref("_off_time", time);
            }
        } else {
            if (TextUtils.isEmpty(msg)) {
                ToastHelper.showBottomToast(activity.activity, activity.getString(R.string.activity_wifi_switcher_set_time_error));
            } else {
                ToastHelper.showBottomToast(activity.activity, msg);
            }
        }
    }

}
