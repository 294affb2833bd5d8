/*
 * Second stage of the close chain started by WifiSwitcher2CloseCallback, reaching the activity and
 * loader through that parent.
 */
package com.qihoo.srouter.activity;

import com.qihoo.srouter.R;
import com.qihoo.srouter.task.ResultCallback;
import com.qihoo.srouter.util.ToastHelper;

class WifiSwitcher2CloseSwitchCallback extends ResultCallback {

    final WifiSwitcher2CloseCallback parent;

    WifiSwitcher2CloseSwitchCallback(WifiSwitcher2CloseCallback parent) {
        this.parent = parent;
    }

    @Override
    public void onStart() {
    }

    @Override
    public void parseResponse(int status, String msg, Object data) {
        // The dismiss comes before the branch, so the loader the parent opened closes on either
        // outcome.
        parent.loader.dismiss();
        if (status == 0) {
            // On success openEnabled is set, the toggle is unchecked, and "0" is stored under
            // "_wifi_switcher".
            parent.switcherActivity.openEnabled = true;
            parent.switcherActivity.timerToggle.setChecked(false);
            parent.switcherActivity.saveTimer("_wifi_switcher", "0");
        } else {
            ToastHelper.showBottomToast(parent.switcherActivity.activity, parent.switcherActivity.getString(R.string.wifiswitcher_timer_switcher_close_faild));
        }
    }
}
