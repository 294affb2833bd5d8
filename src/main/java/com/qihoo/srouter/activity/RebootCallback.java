/*
 * Result callback for a router reboot request from MainActivity. It shows a loading dialog while
 * the request runs. On success it opens a countdown dialog created with 90, whose
 * RebootProgressListener later reloads router info; on failure it shows a toast.
 */
package com.qihoo.srouter.activity;

import android.text.TextUtils;

import com.qihoo.srouter.R;
import com.qihoo.srouter.comp.CountDownLoadingDialog;
import com.qihoo.srouter.comp.LoadingDialog;
import com.qihoo.srouter.task.ResultCallback;
import com.qihoo.srouter.util.ToastHelper;

class RebootCallback extends ResultCallback {

    final MainActivity activity;
    final LoadingDialog task;
    final boolean reconnect;

    RebootCallback(MainActivity activity, LoadingDialog task, boolean reconnect) {
        this.activity = activity;
        this.task = task;
        this.reconnect = reconnect;
    }

    @Override
    public void onStart() {
        task.show();
    }

    @Override
    public void parseResponse(int code, String msg, Object data) {
        task.dismiss();
        // Only code 0 counts as success. Any other code shows the server message, or the default
        // reboot-failure text when msg is empty.
        if (code == 0) {
            CountDownLoadingDialog.create(activity.activity,
                    90, new RebootProgressListener(this)).show();
        } else {
            if (TextUtils.isEmpty(msg)) {
                ToastHelper.showBottomToast(activity.activity, R.string.router_reboot_fail);
            } else {
                ToastHelper.showBottomToast(activity.activity, msg);
            }
        }
    }
}
