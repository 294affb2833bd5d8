package com.qihoo.srouter.activity.view;

import android.text.TextUtils;

import com.qihoo.srouter.comp.ImageLoadingDialog;
import com.qihoo.srouter.task.ResultCallback;
import com.qihoo.srouter.util.ToastHelper;

class ClearCacheCallback extends ResultCallback {
    final SlideMenuController owner;
    final ImageLoadingDialog client;
    final int failResId;
    final int successResId;

    /**
     * i is the LED level shown on success and i2 the level restored on failure.
     */
    ClearCacheCallback(SlideMenuController owner, ImageLoadingDialog imageLoadingDialog, int i, int i2) {
        this.owner = owner;
        this.client = imageLoadingDialog;
        this.successResId = i;
        this.failResId = i2;
    }

    @Override
    public void onStart() {
        this.client.show();
    }

    @Override
    public void parseResponse(int resultCode, String errMsg, Object obj) {
        // The dialog closes on every result. resultCode 0 is success. Otherwise the old level comes
        // back, with a toast of errMsg, or of ledSwitchMessage text when errMsg is empty.
        this.client.dismiss();
        if (resultCode == 0) {
            this.owner.setLedLevel(this.successResId);
            return;
        }
        this.owner.setLedLevel(this.failResId);
        if (TextUtils.isEmpty(errMsg)) {
            ToastHelper.showBottomToast(this.owner.activity, this.owner.ledSwitchMessage(1, this.successResId));
        } else {
            ToastHelper.showBottomToast(this.owner.activity, errMsg);
        }
    }
}
