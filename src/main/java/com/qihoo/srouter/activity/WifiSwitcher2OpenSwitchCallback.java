/*
 * Final stage of the open chain from WifiSwitcher2OpenCallback. On success it checks the timer
 * toggle and stores "1" under "_wifi_switcher". On failure it toasts the open-failed text.
 */
package com.qihoo.srouter.activity;

import com.qihoo.srouter.R;
import com.qihoo.srouter.task.ResultCallback;
import com.qihoo.srouter.util.ToastHelper;

class WifiSwitcher2OpenSwitchCallback extends ResultCallback {

    final WifiSwitcher2OpenCallback parent;

    WifiSwitcher2OpenSwitchCallback(WifiSwitcher2OpenCallback parent) {
        super();
        this.parent = parent;
    }

    @Override
    public void onStart() {
    }

    @Override
    public void parseResponse(int status, String msg, Object data) {
        // The dismiss precedes the status check, so the loader shown by the parent closes on
        // either outcome.
        parent.loader.dismiss();
        if (status == 0) {
            parent.switcherActivity.openEnabled = true;
            parent.switcherActivity.timerToggle.setChecked(true);
            parent.switcherActivity.saveTimer("_wifi_switcher", "1");
        } else {
            ToastHelper.showBottomToast(parent.switcherActivity.activity, parent.switcherActivity.getString(R.string.wifiswitcher_timer_switcher_open_faild));
        }
    }
}
