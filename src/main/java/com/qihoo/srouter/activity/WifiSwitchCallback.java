/*
 * Result callback for a Wi-Fi switch request from MainActivity. It shows a loading dialog while
 * the request runs. On code 0 it opens a countdown dialog created with 90, whose WifiCheckListener
 * checks the connection; on failure it shows a toast with the server message.
 */
package com.qihoo.srouter.activity;

import android.text.TextUtils;

import com.qihoo.srouter.R;
import com.qihoo.srouter.comp.CountDownLoadingDialog;
import com.qihoo.srouter.comp.LoadingDialog;
import com.qihoo.srouter.task.ResultCallback;
import com.qihoo.srouter.util.ToastHelper;

class WifiSwitchCallback extends ResultCallback {

    final MainActivity activity;
    final LoadingDialog task;
    final boolean verifyWifi;

    WifiSwitchCallback(MainActivity activity, LoadingDialog task, boolean verifyWifi) {
        this.activity = activity;
        this.task = task;
        this.verifyWifi = verifyWifi;
    }

    @Override
    public void onStart() {
        task.show();
    }

    @Override
    public void parseResponse(int code, String msg, Object data) {
        task.dismiss();
        if (code == 0) {
            CountDownLoadingDialog.create(activity.activity,
                    90, new WifiCheckListener(this)).show();
        } else {
            // An empty msg falls back to the router reboot failure string, the same text
            // RebootCallback uses.
            if (TextUtils.isEmpty(msg)) {
                ToastHelper.showBottomToast(activity.activity, R.string.router_reboot_fail);
            } else {
                ToastHelper.showBottomToast(activity.activity, msg);
            }
        }
    }
}
