/*
 * Handles the result of a rename request, showing the loading dialog when the request starts and
 * dismissing it when the response arrives. Error code 0 stores the new name on the device through
 * the adapter and refreshes the list. Any other code shows a failure toast and leaves the name as
 * it was. In both cases the state listener, if set, is told through onHide.
 */
package com.qihoo.srouter.adapter;

import com.qihoo.srouter.R;
import com.qihoo.srouter.comp.ImageLoadingDialog;
import com.qihoo.srouter.model.DeviceInfo;
import com.qihoo.srouter.task.ResultCallback;
import com.qihoo.srouter.util.Logger;
import com.qihoo.srouter.util.ToastHelper;

class RenameCallback extends ResultCallback {
    final DevicesAdapter adapter;
    final ImageLoadingDialog loadingDialog;
    final DeviceInfo device;
    final String newName;

    RenameCallback(final DevicesAdapter a, final ImageLoadingDialog l, final DeviceInfo d, final String n) {
        adapter = a;
        loadingDialog = l;
        device = d;
        newName = n;
    }

    @Override
    public void onStart() {
        loadingDialog.show();
    }

    @Override
    public void parseResponse(int err_no, String err_msg, Object retObj) {
        Logger.debug("DevicesAdapter", "errCode = " + err_no + ",errMsg = "+ err_msg + ",retObj = " + retObj);
        loadingDialog.dismiss();

        if (err_no == 0) {
            adapter.setDeviceName(device, newName);
            adapter.notifyDataSetChanged();
        } else {
            ToastHelper.showBottomToast(adapter.context, R.string.device_rename_fail);
        }

        if (adapter.stateListener != null) {
            adapter.stateListener.onHide();
        }
    }
}
