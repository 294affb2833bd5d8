/*
 * Callback for the kick task started by the guest device menu. It shows the loading dialog when
 * the task starts and dismisses it when a response arrives. On success it also closes the menu,
 * passes the bound view to the menu's select listener, and shows a toast naming the device. Any
 * other result shows a failure toast.
 */
package com.qihoo.srouter.view;

import com.qihoo.srouter.R;
import com.qihoo.srouter.comp.LoadingDialog;
import com.qihoo.srouter.task.ResultCallback;
import com.qihoo.srouter.util.Logger;
import com.qihoo.srouter.util.ToastHelper;

class DeleteDeviceCallback extends ResultCallback {

    final GuestDevicePopupMenu outer;
    final LoadingDialog guestManager;
    final String deviceName;

    DeleteDeviceCallback(GuestDevicePopupMenu guestDevicePopupMenu, LoadingDialog guestManager, String deviceName) {
    	this.outer = guestDevicePopupMenu;
        this.guestManager = guestManager;
        this.deviceName = deviceName;
    }

    @Override
    public void onStart() {
        this.guestManager.show();
    }

    @Override
    public void parseResponse(int errCode, String errMsg, Object retObj) {
        Logger.debug("GuestDevicePopupMenu", "errCode = " + errCode + "," + "errMsg = " + errMsg + "," + "retObj = " + retObj);
        // Dismissed before branching so the dialog closes for both success and failure.
        this.guestManager.dismiss();

        // Only error code 0 counts as success.
        if (errCode == 0) {
            this.outer.hideMenu();

            if ((this.outer.listener != null)) {
                this.outer.listener.onSelected(this.outer.popupView);
            }

            ToastHelper.showBottomToast(this.outer.activity, this.outer.activity.getString(R.string.delete_guest_device_success, this.deviceName));
        } else {
            ToastHelper.showBottomToast(this.outer.activity, this.outer.activity.getString(R.string.delete_guest_device_faild));
        }
    }
}
