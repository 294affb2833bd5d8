/*
 * Result handler for closing guest mode. It shows the loading dialog on start and dismisses it
 * when a response arrives. On result code 0 it clears the activity's connecting flag, releases the
 * start button, shows a success toast, runs the optional finish callback and resets the views. Any
 * other code toasts the server message, or a stock failure text when the message is empty.
 */
package com.qihoo.srouter.activity;

import android.text.TextUtils;

import com.qihoo.srouter.R;
import com.qihoo.srouter.comp.LoadingDialog;
import com.qihoo.srouter.task.ResultCallback;
import com.qihoo.srouter.util.ToastHelper;

class OneKeyConnectCloseGuestCallback extends ResultCallback {

    OneKeyConnectCloseGuestCallback(OneKeyConnectWifiActivity activity, LoadingDialog loadingDialog, OnFinishCallback callback) {
        this.activity = activity;
        this.loadingDialog = loadingDialog;
        this.callback = callback;
    }
    @Override
    public void onStart() {
        loadingDialog.show();
    }

    @Override
    public void parseResponse(final int resultCode, final String message, Object result) {
        loadingDialog.dismiss();
        if (resultCode == 0) {
            activity.connecting = false;

            activity.startButton.setButtonPressed(false);

            ToastHelper.showBottomToast(activity, R.string.onekeywifi_mode_guest_mode_close_success);
            // The finish callback may be null, and then only the views are reset.
            if (callback != null) {
                callback.onFinished();
            }
            activity.resetViews();
        } else {
            if (!TextUtils.isEmpty(message)) {
                ToastHelper.showBottomToast(activity, message);
            } else {
                ToastHelper.showBottomToast(activity, R.string.onekeywifi_mode_guest_mode_close_fail);
            }
        }
    }
    final OneKeyConnectWifiActivity activity;
    final LoadingDialog loadingDialog;
    final OnFinishCallback callback;
}
