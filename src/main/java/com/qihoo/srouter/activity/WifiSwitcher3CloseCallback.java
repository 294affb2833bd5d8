/*
 * First stage of a two-request chain that turns the timer off on WifiSwitcherActivity3. The loader
 * is shown on start. On status 0 a CloseWifiTimerTask is sent with "2", and
 * WifiSwitcher3CloseSwitchCallback handles its reply and dismisses the loader. Any other status
 * dismisses the loader here and toasts the close-failed text.
 */
package com.qihoo.srouter.activity;

import com.qihoo.srouter.R;
import com.qihoo.srouter.comp.ImageLoadingDialog;
import com.qihoo.srouter.task.CloseWifiTimerTask;
import com.qihoo.srouter.task.ResultCallback;
import com.qihoo.srouter.util.ToastHelper;

class WifiSwitcher3CloseCallback extends ResultCallback {

    final WifiSwitcherActivity3 activity;
    final ImageLoadingDialog loader;

    WifiSwitcher3CloseCallback(WifiSwitcherActivity3 activity, ImageLoadingDialog loader) {
        this.activity = activity;
        this.loader = loader;
    }

    @Override
    public void onStart() {
        loader.show();
    }

    @Override
    public void parseResponse(int status, String msg, Object data) {
        if (status == 0) {
            CloseWifiTimerTask closeTimerTask = new CloseWifiTimerTask(activity.activity);
            closeTimerTask.request(new WifiSwitcher3CloseSwitchCallback(this), String.valueOf("2"));
        } else {
            loader.dismiss();
            ToastHelper.showBottomToast(activity.activity, activity.getString(R.string.wifiswitcher_timer_switcher_close_faild));
        }
    }
}
