/*
 * Final stage of the open chain from WifiSwitcher3OpenCallback. On success it checks timerSwitch
 * and stores "1" under "_wifi_switcher". On failure it toasts the open-failed text.
 */
package com.qihoo.srouter.activity;

import com.qihoo.srouter.R;
import com.qihoo.srouter.task.ResultCallback;
import com.qihoo.srouter.util.ToastHelper;

class WifiSwitcher3OpenSwitchCallback extends ResultCallback {

    final WifiSwitcher3OpenCallback parent;

    WifiSwitcher3OpenSwitchCallback(WifiSwitcher3OpenCallback parent) {
        super();
        this.parent = parent;
    }

    @Override
    public void onStart() {
    }

    @Override
    public void parseResponse(int status, String msg, Object data) {
        parent.loader.dismiss();
        if (status == 0) {
            // Setting loadingFlag stops later WifiSwitcher3StatusCallback replies from resetting
            // timerSwitch.
            parent.switcherActivity.loadingFlag = true;
            parent.switcherActivity.timerSwitch.setChecked(true);
            parent.switcherActivity.saveTimerPref("_wifi_switcher", "1");
        } else {
            ToastHelper.showBottomToast(parent.switcherActivity.activity, parent.switcherActivity.getString(R.string.wifiswitcher_timer_switcher_open_faild));
        }
    }
}
