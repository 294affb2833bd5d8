/*
 * Handles the reply to the accelerate request sent from a row's button. onStart shows the loading
 * dialog and cancels the running device scan before the request goes out. The reply then either
 * moves the row to the top, or shows a toast and restarts the scan timer. The dialog is dismissed
 * in every case.
 */
package com.qihoo.srouter.activity;

import android.text.TextUtils;

import com.qihoo.srouter.R;
import com.qihoo.srouter.comp.ImageLoadingDialog;
import com.qihoo.srouter.task.ResultCallback;
import com.qihoo.srouter.util.Logger;
import com.qihoo.srouter.util.ToastHelper;

import org.json.JSONObject;

class AccelerateCallback extends ResultCallback {
    final AccelerateClickListener parent;
    final ImageLoadingDialog loading;

    AccelerateCallback(AccelerateClickListener parent, ImageLoadingDialog loading) {
        this.parent = parent;
        this.loading = loading;
    }

    @Override
    public void parseResponse(int ret, String errMsg, Object result) {
        // The task must deliver a JSONObject or null here; any other type makes this cast throw.
        onAccelerateResponse(ret, errMsg, (JSONObject) result);
    }

    @Override
    public void onStart() {
        super.onStart();

        loading.show();

        parent.adapter.activity.cancelScan();
    }

    public void onAccelerateResponse(int ret, String errMsg, JSONObject retObj) {

        if (ret == 0 && retObj != null) {
            // optInt yields 0 when "status" is missing or not a number, so such a reply takes the
            // success branch.
            int status = retObj.optInt("status");
            Logger.debug("DeviceAccelerateActivity", "DeviceAccelerateTask response status : " + status);
            if (status == 0) {

                // No scan timeout is scheduled on this path, unlike both failure paths.
                parent.adapter.activity.moveDeviceToTop(
                        parent.position, parent.height, parent.device.getDeviceMac());
            } else {
                ToastHelper.showBottomToast(
                        parent.adapter.activity,
                        parent.adapter.activity.getString(R.string.device_accelerate_fail));

                parent.adapter.activity.scheduleScanTimeout();
            }
        } else {
            if (TextUtils.isEmpty(errMsg)) {
                ToastHelper.showBottomToast(
                        parent.adapter.activity,
                        parent.adapter.activity.getString(R.string.device_accelerate_fail));
            } else {
                ToastHelper.showBottomToast(parent.adapter.activity, errMsg);
            }

            parent.adapter.activity.scheduleScanTimeout();
        }

        loading.dismiss();
    }
}
