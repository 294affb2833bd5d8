/*
 * First stage of a two-request chain that turns the timer off on WifiSwitcherActivity2. The loader
 * is shown on start. On status 0 a CloseWifiTimerTask is sent, and its reply goes to
 * WifiSwitcher2CloseSwitchCallback, which reads this object's activity and loader and dismisses
 * the loader itself. On any other status the loader is dismissed here and the close-failed text is
 * toasted.
 */
package com.qihoo.srouter.activity;

import com.qihoo.srouter.R;
import com.qihoo.srouter.comp.ImageLoadingDialog;
import com.qihoo.srouter.task.CloseWifiTimerTask;
import com.qihoo.srouter.task.ResultCallback;
import com.qihoo.srouter.util.ToastHelper;

class WifiSwitcher2CloseCallback extends ResultCallback {

    final WifiSwitcherActivity2 switcherActivity;
    final ImageLoadingDialog loader;

    WifiSwitcher2CloseCallback(WifiSwitcherActivity2 activity, ImageLoadingDialog loader) {
        this.switcherActivity = activity;
        this.loader = loader;
    }

    @Override
    public void onStart() {
        loader.show();
    }

    @Override
    public void parseResponse(int status, String msg, Object data) {
        if (status == 0) {
            CloseWifiTimerTask closeTimerTask = new CloseWifiTimerTask(switcherActivity.activity);
            closeTimerTask.request(new WifiSwitcher2CloseSwitchCallback(this), String.valueOf("2"));
        } else {
            // The loader is closed here only on this branch, because on success the second
            // callback owns it.
            loader.dismiss();
            ToastHelper.showBottomToast(switcherActivity.activity, switcherActivity.getString(R.string.wifiswitcher_timer_switcher_close_faild));
        }
    }
}
