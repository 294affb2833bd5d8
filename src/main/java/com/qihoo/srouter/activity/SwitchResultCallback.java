/*
 * Completes a Wi-Fi switch request at the given level on WifiSwitcherActivity and shows the
 * loading dialog for its duration. Success applies the level. Failure toasts the server message,
 * or text built by buildResultText with 1 and the level.
 */
package com.qihoo.srouter.activity;

import android.text.TextUtils;

import com.qihoo.srouter.comp.ImageLoadingDialog;
import com.qihoo.srouter.task.ResultCallback;
import com.qihoo.srouter.util.ToastHelper;

class SwitchResultCallback extends ResultCallback {
    private final WifiSwitcherActivity activity;
    private final ImageLoadingDialog loadingDialog;
    private final int level;

    SwitchResultCallback(WifiSwitcherActivity activity, ImageLoadingDialog loadingDialog, int level) {
        this.activity = activity;
        this.loadingDialog = loadingDialog;
        this.level = level;
    }

    @Override
    public void onStart() {
        loadingDialog.show();
    }

    @Override
    public void parseResponse(int code, String msg, Object o) {
        loadingDialog.dismiss();
        if (code == 0) {
            activity.applySwitchResult(level);
        } else if (TextUtils.isEmpty(msg)) {
            ToastHelper.showBottomToast(activity.activity, activity.buildResultText(1, level));
        } else {
            ToastHelper.showBottomToast(activity.activity, msg);
        }
        // Cleared on success and failure alike, as SwitchCancelListener does on cancel.
        activity.switchTask = null;
    }
}
