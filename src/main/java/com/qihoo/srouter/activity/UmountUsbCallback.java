/*
 * Result handler for unmounting USB storage from the file screen. It shows the loading dialog on
 * start and dismisses it when the response comes. A successful call with status 0 in the JSON
 * moves the indicator to 0. A nonzero status toasts an unmount failure. A failed call toasts the
 * server message, or a generic failure text when the message is empty.
 */
package com.qihoo.srouter.activity;

import android.text.TextUtils;

import com.qihoo.srouter.R;
import com.qihoo.srouter.comp.LoadingDialog;
import com.qihoo.srouter.task.ResultCallback;
import com.qihoo.srouter.util.ToastHelper;

import org.json.JSONObject;

class UmountUsbCallback extends ResultCallback {

    UmountUsbCallback(MyFileActivity activity, LoadingDialog loadingDialog) {
        this.activity = activity;
        this.loadingDialog = loadingDialog;
    }
    @Override
    public void parseResponse(final int resultCode, final String message, Object result) {
        JSONObject json = (JSONObject) result;
        handleUmountResult(resultCode, message, json);
    }
    @Override
    public void onStart() {
        super.onStart();
        loadingDialog.show();
    }
    final MyFileActivity    activity;
    final LoadingDialog     loadingDialog;
    public void handleUmountResult (final int resultCode, final String message, final JSONObject json) {
        loadingDialog.dismiss();
        if (resultCode == 0) {
            // optInt returns 0 when status is absent, so a missing field counts as a successful
            // unmount.
            if (json.optInt("status") == 0) {
                activity.moveIndicator(0);
            }
            else {
                ToastHelper.showBottomToast(this.activity,
                        this.activity.getString(R.string.myfile_top_bar_umount_usb_fail));
            }
        }
        else {
            if (!TextUtils.isEmpty(message)) {
                ToastHelper.showBottomToast(this.activity, message);
            }
            else {
                ToastHelper.showBottomToast(this.activity,
                        this.activity.getString(R.string.opt_fail_tips));
            }
        }
    }
}
