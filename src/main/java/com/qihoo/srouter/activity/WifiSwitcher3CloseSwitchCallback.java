/*
 * Second stage of the close chain from WifiSwitcher3CloseCallback. On success it unchecks
 * timerSwitch and stores "0" under "_wifi_switcher". On failure it toasts the close-failed text.
 */
package com.qihoo.srouter.activity;

import com.qihoo.srouter.R;
import com.qihoo.srouter.task.ResultCallback;
import com.qihoo.srouter.util.ToastHelper;

class WifiSwitcher3CloseSwitchCallback extends ResultCallback {

    final WifiSwitcher3CloseCallback parent;

    WifiSwitcher3CloseSwitchCallback(WifiSwitcher3CloseCallback parent) {
        this.parent = parent;
    }

    @Override
    public void onStart() {
    }

    @Override
    public void parseResponse(int status, String msg, Object data) {
        parent.loader.dismiss();
        if (status == 0) {
            // With loadingFlag true, WifiSwitcher3StatusCallback no longer overwrites timerSwitch
            // with the switch state the router reports.
            parent.activity.loadingFlag = true;
            parent.activity.timerSwitch.setChecked(false);
            parent.activity.saveTimerPref("_wifi_switcher", "0");
        } else {
            ToastHelper.showBottomToast(parent.activity.activity, parent.activity.getString(R.string.wifiswitcher_timer_switcher_close_faild));
        }
    }
}
