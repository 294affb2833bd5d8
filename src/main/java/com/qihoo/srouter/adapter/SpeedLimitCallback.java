/*
 * Handles the result of a speed limit request, showing the loading dialog on start and dismissing
 * it when the response arrives. Error code 0 writes the limit type and both limit strings into the
 * adapter's cache and refreshes the list. On failure, a non-empty server message is shown as is.
 * Otherwise limitType 1 shows the set-limit failure text and any other type shows the cancel
 * failure text. The state listener, if set, is notified in every case.
 */
package com.qihoo.srouter.adapter;

import android.text.TextUtils;

import com.qihoo.srouter.R;
import com.qihoo.srouter.comp.ImageLoadingDialog;
import com.qihoo.srouter.model.DeviceInfo;
import com.qihoo.srouter.task.ResultCallback;
import com.qihoo.srouter.util.ToastHelper;

class SpeedLimitCallback extends ResultCallback {
    final DevicesAdapter adapter;
    final ImageLoadingDialog loadingDialog;
    final DeviceInfo device;
    final int limitType;
    final String uploadLimit;
    final String downloadLimit;

    SpeedLimitCallback(final DevicesAdapter a, final ImageLoadingDialog l, final DeviceInfo d, final int t, final String up, final String dw) {
        adapter = a;
        loadingDialog = l;
        device = d;
        limitType = t;
        uploadLimit = up;
        downloadLimit = dw;
    }

    @Override
    public void onStart() {
        loadingDialog.show();
    }

    @Override
    public void parseResponse(int err_no, String err_msg, Object retObj) {
        loadingDialog.dismiss();

        if (err_no == 0) {
            adapter.updateSpeedLimitCache(device, limitType, uploadLimit, downloadLimit);
            adapter.notifyDataSetChanged();
        } else {
            if (TextUtils.isEmpty(err_msg)) {
                if (limitType == 0x01) {
                    ToastHelper.showBottomToast(adapter.context, adapter.context.getString(R.string.device_speed_limit_fail));
                } else {
                    ToastHelper.showBottomToast(adapter.context, adapter.context.getString(R.string.device_speed_limit_cancel_fail));
                }
            } else {
                ToastHelper.showBottomToast(adapter.context, err_msg);
            }
        }

        if (adapter.stateListener != null) {
            adapter.stateListener.onHide();
        }
    }
}
