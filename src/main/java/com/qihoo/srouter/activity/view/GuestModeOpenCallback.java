/*
 * Handles the reply to the open request. The button spinner runs from onStart until the reply
 * arrives. Success sets guestModeOn and starts the button's notification. Failure toasts the
 * server message or the fixed open-failure string.
 */
package com.qihoo.srouter.activity.view;

import android.text.TextUtils;

import com.qihoo.srouter.R;
import com.qihoo.srouter.task.ResultCallback;
import com.qihoo.srouter.util.ToastHelper;

class GuestModeOpenCallback extends ResultCallback {
    final GuestModeView owner;

    GuestModeOpenCallback(GuestModeView owner) {
        this.owner = owner;
    }

    @Override
    public void onStart() {
        owner.openButton.startLoading();
    }

    @Override
    public void parseResponse(int errno, String errMsg, Object o) {
        owner.openButton.stopLoading();
        if (errno == 0) {
            // guestModeOn gates CountDownReceiver's refresh handling, so refresh broadcasts are
            // ignored until an open succeeds or the constructor sets it.
            owner.guestModeOn = true;
            owner.openButton.startNotification();
        } else {
            if (!TextUtils.isEmpty(errMsg)) {
                ToastHelper.showBottomToast(owner.activity, errMsg);
            } else {
                ToastHelper.showBottomToast(
                        owner.activity,
                        R.string.onekeywifi_mode_guest_mode_open_fail);
            }
        }
    }
}
