/*
 * Callback for a request that acts on new devices shown by a NewDeviceBanner. It shows the loading
 * dialog when the request starts. When the response arrives it dismisses the dialog and shows a
 * bottom toast whose text comes from the banner for the request's mode. On success it also clears
 * the banner's new devices.
 */
package com.qihoo.srouter.activity.view;

import android.content.Context;
import android.text.TextUtils;

import com.qihoo.srouter.comp.LoadingDialog;
import com.qihoo.srouter.task.ResultCallback;
import com.qihoo.srouter.util.Logger;
import com.qihoo.srouter.util.ToastHelper;

class AddDeviceCallback extends ResultCallback {
    final NewDeviceBanner owner;
    final LoadingDialog loadingDialog;
    final Context context;
    /**
     * Passed unchanged to describeControlResult so the toast text matches the action that was
     * requested.
     */
    final int mode;

    AddDeviceCallback(NewDeviceBanner newDeviceBanner, LoadingDialog loadingDialog, Context context, int mode) {
        super();
        this.owner = newDeviceBanner;
        this.loadingDialog = loadingDialog;
        this.context = context;
        this.mode = mode;
    }

    @Override
    public void onStart() {
        this.loadingDialog.show();
    }

    @Override
    public void parseResponse(int result, String message, Object options) {
        Logger.debug("NewDevicesView", "errCode = " + result + ", result = " + options);
        // The dialog is dismissed before any branch so it never stays open after a response.
        this.loadingDialog.dismiss();
        // Any nonzero code is treated as failure and reported with status 1; the device list is
        // kept.
        if (result != 0) {
            ToastHelper.showBottomToast(this.context, NewDeviceBanner.describeControlResult(this.context, 1, this.mode));
        } else if (result == 0) {
            // On success the toast is built with status 0, and clearNewDevices runs only after
            // that toast.
            ToastHelper.showBottomToast(this.context, NewDeviceBanner.describeControlResult(this.context, 0, this.mode));
            this.owner.clearNewDevices();
        } else if (TextUtils.isEmpty(message)) {
            ToastHelper.showBottomToast(this.context, NewDeviceBanner.describeControlResult(this.context, 1, this.mode));
        } else {
            ToastHelper.showBottomToast(this.context, message);
        }
    }
}
