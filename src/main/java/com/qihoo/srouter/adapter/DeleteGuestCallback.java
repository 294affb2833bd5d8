/*
 * Handles the result of a guest-device delete request. The loading dialog is shown on start and
 * dismissed once a response arrives. On error code 0, the device with the captured MAC is removed
 * from the adapter and the list redraws. The optional OnDataChangedListener is then told, and a
 * success toast names the device. Any other code shows a failure toast and leaves the list
 * unchanged.
 */
package com.qihoo.srouter.adapter;

import com.qihoo.srouter.R;
import com.qihoo.srouter.comp.LoadingDialog;
import com.qihoo.srouter.task.ResultCallback;
import com.qihoo.srouter.util.Logger;
import com.qihoo.srouter.util.ToastHelper;

class DeleteGuestCallback extends ResultCallback {
    final GuestDevicesAdapter adapter;
    final LoadingDialog dialog;
    final String mac;
    final String name;

    DeleteGuestCallback(GuestDevicesAdapter adapter, LoadingDialog dialog, String mac, String name) {
        this.adapter = adapter;
        this.dialog = dialog;
        this.mac = mac;
        this.name = name;
    }

    @Override
    public void onStart() {
        dialog.show();
    }

    @Override
    public void parseResponse(int errCode, String errMsg, Object obj) {
        Logger.debug("GuestDevicesAdapter", "errCode = " + errCode + ",errMsg = " + errMsg + ",retObj = " + obj);
        dialog.dismiss();
        if (errCode == 0) {
            adapter.removeGuestDevice(mac);
            adapter.notifyDataSetChanged();
            if (adapter.listener != null) {
                adapter.listener.onDataChanged();
            }

            ToastHelper.showBottomToast(adapter.context,
                    adapter.context.getString(R.string.delete_guest_device_success, name));
        } else {
            ToastHelper.showBottomToast(adapter.context,
                    adapter.context.getString(R.string.delete_guest_device_faild));
        }
    }
}
