/*
 * Handles the reply to a close request, which is a start task sent with 0. The closing flag
 * separates a close on exit or destroy from a close the user clicked. Only a user close drives the
 * button spinner and toasts errors. On success it runs the optional ActionCallback2 and hands the
 * captured token to the button.
 */
package com.qihoo.srouter.activity.view;

import android.text.TextUtils;

import com.qihoo.srouter.R;
import com.qihoo.srouter.task.ResultCallback;
import com.qihoo.srouter.util.ToastHelper;

class GuestModeCloseCallback extends ResultCallback {
    final GuestModeView owner;
    final boolean closing;
    final ActionCallback2 callback;
    /**
     * Token read from RouterApplication when the request was built; it is passed to
     * scheduleNotification on success.
     */
    final long startTime;

    GuestModeCloseCallback(GuestModeView owner,
                           boolean closing,
                           ActionCallback2 callback,
                           long startTime) {
        this.owner = owner;
        this.closing = closing;
        this.callback = callback;
        this.startTime = startTime;
    }

    @Override
    public void onStart() {
        if (!closing) {
            owner.openButton.startLoading();
        }
    }

    @Override
    public void parseResponse(int errno, String errMsg, Object o) {
        if (!closing) {
            owner.openButton.stopLoading();
        }
        if (errno == 0) {
            if (callback != null) {
                callback.onComplete();
            }
            owner.openButton.scheduleNotification(startTime);
        } else if (!closing) {
            if (!TextUtils.isEmpty(errMsg)) {
                ToastHelper.showBottomToast(owner.activity, errMsg);
            } else {
                ToastHelper.showBottomToast(
                        owner.activity,
                        R.string.onekeywifi_mode_guest_mode_close_fail);
            }
        }
    }
}
