/*
 * Finishes a request that sets or clears one Wi-Fi timer on WifiSwitcherActivity; type 1 is the
 * open timer and any other type the close timer. The loading dialog spans the request, and
 * failures toast the server message or a fixed error text. On success the schedule view is closed
 * and the time decides the outcome: an empty string turns the timer off, and any other string
 * turns it on with that time.
 */
package com.qihoo.srouter.activity;

import android.text.TextUtils;

import com.qihoo.srouter.R;
import com.qihoo.srouter.comp.ImageLoadingDialog;
import com.qihoo.srouter.task.ResultCallback;
import com.qihoo.srouter.util.ToastHelper;

class TimeSetCallback extends ResultCallback {
    private final WifiSwitcherActivity activity;
    private final ImageLoadingDialog loadingDialog;
    private final String time;
    private final int type;

    TimeSetCallback(WifiSwitcherActivity activity, ImageLoadingDialog loadingDialog, String time, int type) {
        this.activity = activity;
        this.loadingDialog = loadingDialog;
        this.time = time;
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
            // A null time changes no level or stored state, though the schedule view is still
            // closed.
            if (time != null) {
                if (time.equals("")) {
                    if (type == 1) {
                        activity.setOpenLevel(0);
                        activity.openEnabled = true;
                        activity.saveTimer("_wifi_on", "0");
                    } else {
                        activity.setCloseLevel(0);
                        activity.closeEnabled = true;
                        activity.saveTimer("_wifi_off", "0");
                    }
                } else {
                    if (type == 1) {
                        activity.setOpenLevel(1);
                        activity.openTimerText.setText(time);
                        // Raising openEnabled and switchOn keeps SwitchStateCallback from
                        // overwriting this level and time with the server's values.
                        activity.openEnabled = true;
                        activity.switchOn = true;
                        activity.saveTimer("_wifi_on", "1");
                        // A non-empty time T with type 1 leaves "1" under _wifi_on and T under
                        // _on_time; the close branch stores the same pair under _wifi_off and
                        // _off_time.
                        activity.saveTimer("_on_time", time);
                    } else {
                        activity.setCloseLevel(1);
                        activity.closeTimerText.setText(time);
                        activity.closeEnabled = true;
                        activity.switchBusy = true;
                        activity.saveTimer("_wifi_off", "1");
                        activity.saveTimer("_off_time", time);
                    }
                }
            }
        } else if (TextUtils.isEmpty(msg)) {
            ToastHelper.showBottomToast(activity.activity, activity.getString(R.string.activity_wifi_switcher_set_time_error));
        } else {
            ToastHelper.showBottomToast(activity.activity, msg);
        }
    }
}
