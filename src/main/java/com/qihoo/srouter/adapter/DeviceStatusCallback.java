/*
 * Result callback for a device control request in the devices list. A loading dialog shows on
 * start and is dismissed on the response. On error code 0 the device's status becomes 2 if the
 * adapter reports it online, and 3 otherwise. The list is then regrouped, the adapter is
 * reattached so the rows rebuild, and the done listener runs. On failure a toast shows the
 * returned message, or a fallback text from the adapter when that message is empty.
 */
package com.qihoo.srouter.adapter;

import android.text.TextUtils;

import com.qihoo.srouter.comp.ImageLoadingDialog;
import com.qihoo.srouter.model.DeviceInfo;
import com.qihoo.srouter.task.ResultCallback;
import com.qihoo.srouter.util.Logger;
import com.qihoo.srouter.util.ToastHelper;

class DeviceStatusCallback extends ResultCallback {
        final DevicesAdapter adapter;
        final ImageLoadingDialog loading;
        final DeviceInfo device;
        final int position;

        DeviceStatusCallback(DevicesAdapter adapter, ImageLoadingDialog loading, DeviceInfo device, int position) {
            this.adapter = adapter;
            this.loading = loading;
            this.device = device;
            this.position = position;
        }

        @Override
        public void onStart() {
            loading.show();
        }

        @Override
        public void parseResponse(int errCode, String errMsg, Object retObj) {
            Logger.debug("DevicesAdapter", "errCode = " + errCode + ",errMsg = " + errMsg + ",retObj = " + retObj);
            loading.dismiss();
            if (errCode == 0) {
                // The online check reads the device before its status is overwritten here.
                if (adapter.isOnline(device)) {
                    device.setDeviceStatus(2);
                } else {
                    device.setDeviceStatus(3);
                }
                adapter.regroupDevices();
                adapter.listView.setAdapter(adapter);
                if (adapter.deviceActionListener != null) {
                    adapter.deviceActionListener.onDone();
                }
            } else {
                if (!TextUtils.isEmpty(errMsg)) {
                    ToastHelper.showBottomToast(adapter.context, errMsg);
                } else {
                    // The fallback text comes from getControlResultText with 1 and this row's
                    // position.
                    ToastHelper.showBottomToast(adapter.context, adapter.getControlResultText(1, position));
                }
            }

            if (adapter.stateListener != null) {
                adapter.stateListener.onHide();
            }
        }
    }
