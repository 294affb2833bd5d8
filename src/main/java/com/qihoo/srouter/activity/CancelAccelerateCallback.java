/*
 * Handles the reply to cancelling acceleration from a row's button. onStart shows the loading
 * dialog and stops the current scan. A status 0 reply clears the accelerating mark; any other
 * reply shows a failure toast. Unlike the accelerate callback, it dismisses the dialog and
 * schedules the next scan timeout on every path.
 */
package com.qihoo.srouter.activity;

import android.text.TextUtils;

import com.qihoo.srouter.R;
import com.qihoo.srouter.comp.ImageLoadingDialog;
import com.qihoo.srouter.task.ResultCallback;
import com.qihoo.srouter.util.Logger;
import com.qihoo.srouter.util.ToastHelper;

import org.json.JSONObject;

class CancelAccelerateCallback extends ResultCallback {
    final AccelerateClickListener parent;
    final ImageLoadingDialog loading;

    CancelAccelerateCallback(AccelerateClickListener parent, ImageLoadingDialog loading) {
        this.parent = parent;
        this.loading = loading;
    }

    @Override
    public void parseResponse(int ret, String errMsg, Object result) {
        onCancelResponse(ret, errMsg, (JSONObject) result);
    }

    @Override
    public void onStart() {
        super.onStart();

        loading.show();

        parent.adapter.activity.cancelScan();
    }

    public void onCancelResponse(int ret, String errMsg, JSONObject retObj) {

        if (ret == 0 && retObj != null) {
            // optInt gives 0 for a missing or non-numeric "status", which this code treats as
            // success.
            int status = retObj.optInt("status");
            Logger.debug("DeviceAccelerateActivity", "CancelAccelerateTask response status : " + status);
            if (status == 0) {

                // The scroll position is saved before markAccelerating(null) and restored after
                // it, so clearing the mark returns the list to where the user was.
                parent.adapter.activity.saveScrollPosition();
                parent.adapter.activity.markAccelerating(null);
                parent.adapter.activity.restoreScrollPosition();
            } else {
                ToastHelper.showBottomToast(
                        parent.adapter.activity,
                        parent.adapter.activity.getString(R.string.device_accelerate_cancel_fail));
            }
        } else {
            if (TextUtils.isEmpty(errMsg)) {
                ToastHelper.showBottomToast(
                        parent.adapter.activity,
                        parent.adapter.activity.getString(R.string.device_accelerate_cancel_fail));
            } else {
                ToastHelper.showBottomToast(parent.adapter.activity, errMsg);
            }
        }

        loading.dismiss();
        parent.adapter.activity.scheduleScanTimeout();
    }
}
