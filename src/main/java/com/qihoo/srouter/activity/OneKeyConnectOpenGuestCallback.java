/*
 * Result handler for opening guest mode. It shows the loading dialog on start and dismisses it
 * once a response arrives. Result code 0 switches the activity into visitor mode and toasts
 * success. Any other code toasts the server message, or a stock failure text when the message is
 * empty.
 */
package com.qihoo.srouter.activity;

import android.text.TextUtils;

import com.qihoo.srouter.R;
import com.qihoo.srouter.comp.LoadingDialog;
import com.qihoo.srouter.task.ResultCallback;
import com.qihoo.srouter.util.ToastHelper;

class OneKeyConnectOpenGuestCallback extends ResultCallback {

    OneKeyConnectOpenGuestCallback(OneKeyConnectWifiActivity activity, LoadingDialog loadingDialog) {
        this.activity = activity;
        this.loadingDialog = loadingDialog;
    }

    @Override
    public void onStart() {
        loadingDialog.show();
    }

    @Override
    public void parseResponse(final int resultCode, final String message, Object result) {
        loadingDialog.dismiss();
        if (resultCode == 0){
            activity.beginVisitorMode();
            ToastHelper.showBottomToast(activity, R.string.onekeywifi_mode_guest_mode_open_success);
        } else {
            if (!TextUtils.isEmpty(message)) {
                ToastHelper.showBottomToast(activity, message);
            } else {
                ToastHelper.showBottomToast(activity, R.string.onekeywifi_mode_guest_mode_open_fail);
            }
        }
    }

    final OneKeyConnectWifiActivity activity;

    final LoadingDialog loadingDialog;
}
