/*
 * Handles the result of a blacklist request for one device, keeping the adapter's list and the
 * activity's pending task in step. onStart shows the progress dialog and parseResponse dismisses
 * it. On success the local item is changed and the adapter is refreshed and told. On failure a
 * toast is shown. Either way the activity's routerTask reference is cleared.
 */
package com.qihoo.srouter.activity;

import android.text.TextUtils;

import com.qihoo.srouter.comp.ImageLoadingDialog;
import com.qihoo.srouter.model.DeviceInfo;
import com.qihoo.srouter.task.ResultCallback;
import com.qihoo.srouter.util.Logger;
import com.qihoo.srouter.util.ToastHelper;

class BlackListCallback extends ResultCallback {

    final BlackListAdapter owner;
    final ImageLoadingDialog progressDialog;
    /**
     * Which request this callback belongs to. Action 1 keeps the item in the list and changes its
     * status; any other value removes the item.
     */
    final int action;
    final DeviceInfo item;

    BlackListCallback(BlackListAdapter owner, ImageLoadingDialog progressDialog, int action, DeviceInfo item) {
        this.owner = owner;
        this.progressDialog = progressDialog;
        this.action = action;
        this.item = item;
    }

    @Override
    public void onStart() {
        progressDialog.show();
    }

    @Override
    public void parseResponse(int errCode, String errMsg, Object result) {
        Logger.debug(BlackListActivity.TAG, "errCode = "+errCode+", result = "+result);

        progressDialog.dismiss();

        if(errCode==0) {
            // For action 1 the row stays and only its status becomes 3, so the adapter redraws it
            // in place.
            if(action==1) {
                item.setDeviceStatus(3);
            } else {
                //removing from the blacklist
                if(owner.getItems()!=null && owner.getItems().contains(item)) {
                    owner.getItems().remove(item);
                }
            }
            owner.notifyDataSetChanged();
            if(result!=null) {
                // A non-null result must be a DeviceInfo, or the cast throws ClassCastException.
                // Only its online flag is copied onto the existing item, so the row object stays
                // the same.
                DeviceInfo info = (DeviceInfo) result;
                item.setOnline(info.getOnline());
            }
            owner.onPermitSuccess(item);
        } else {
            if(TextUtils.isEmpty(errMsg)) {
                // With no server message, the adapter builds a fallback text from the number 1 and
                // this action.
                ToastHelper.showBottomToast(owner.context, owner.getSwitchMessage(1, action));
            } else {
                ToastHelper.showBottomToast(owner.context, errMsg);
            }
        }

        // Runs on success and on failure alike, so the activity no longer holds this finished
        // task.
        owner.activity.routerTask = null;
    }

}
