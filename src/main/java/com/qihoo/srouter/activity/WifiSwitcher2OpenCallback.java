/*
 * First stage of a two-request chain that turns the timer on for WifiSwitcherActivity2, carrying
 * the chosen time string. The loader is shown on start. On status 0 a SetWifiTimerTask is sent
 * with "2" and the time, and WifiSwitcher2OpenSwitchCallback reads this object's fields and
 * dismisses the loader. Any other status dismisses the loader here and toasts the open-failed
 * text.
 */
package com.qihoo.srouter.activity;

import com.qihoo.srouter.R;
import com.qihoo.srouter.comp.ImageLoadingDialog;
import com.qihoo.srouter.task.ResultCallback;
import com.qihoo.srouter.task.SetWifiTimerTask;
import com.qihoo.srouter.util.ToastHelper;

class WifiSwitcher2OpenCallback extends ResultCallback {

    final WifiSwitcherActivity2 switcherActivity;

    final ImageLoadingDialog loader;
    final String time;

    WifiSwitcher2OpenCallback(WifiSwitcherActivity2 activity, ImageLoadingDialog loader, String time) {
        this.switcherActivity = activity;
        this.loader = loader;
        this.time = time;
    }

    @Override
    public void onStart() {
        loader.show();
    }

    @Override
    public void parseResponse(int status, String msg, Object data) {
        if (status == 0) {
            SetWifiTimerTask switchTask = new SetWifiTimerTask(switcherActivity.activity);
            switchTask.request(new WifiSwitcher2OpenSwitchCallback(this), String.valueOf("2"), time);
        } else {
            loader.dismiss();
            ToastHelper.showBottomToast(switcherActivity.activity, switcherActivity.getString(R.string.wifiswitcher_timer_switcher_open_faild));
        }
    }
}
