/*
 * Receives the black-list load result for BlackListActivity. It shows its dialog when the load
 * starts. On completion it dismisses the dialog, then either fills the adapter or toasts an error,
 * updates the empty view, and clears the activity's loadTask reference.
 */
package com.qihoo.srouter.activity;

import android.text.TextUtils;

import com.qihoo.srouter.R;
import com.qihoo.srouter.comp.ImageLoadingDialog;
import com.qihoo.srouter.model.DeviceInfo;
import com.qihoo.srouter.task.ResultCallback;
import com.qihoo.srouter.util.ToastHelper;

import java.util.List;

class BlackListLoadCallback extends ResultCallback {
    final BlackListActivity activity;
    final ImageLoadingDialog loadingDialog;

    BlackListLoadCallback(BlackListActivity activity, ImageLoadingDialog dialog) {
        this.activity = activity;
        this.loadingDialog = dialog;
    }

    @Override
    public void parseResponse(int statusCode, String errorInfo, Object result) {
        onLoadResult(statusCode, errorInfo, (List) result);
    }

    @Override
    public void onStart() {
        super.onStart();
        this.loadingDialog.show();
    }

    public void onLoadResult(int statusCode, String errorInfo, List<DeviceInfo> list) {
        this.loadingDialog.dismiss();
        if (statusCode == 0) {
            // A null or empty list leaves the adapter's current items in place; only a non-empty
            // list replaces them, clearing first and then adding.
            if (list != null && !list.isEmpty()) {
                this.activity.hideEmptyTip();
                this.activity.blackListAdapter.clearItems();
                this.activity.blackListAdapter.addAll(list);
            }
        } else if (TextUtils.isEmpty(errorInfo)) {
            ToastHelper.showBottomToast(this.activity.activity, R.string.black_list_loading_fail);
        } else {
            ToastHelper.showBottomToast(this.activity.activity, errorInfo);
        }
        // These last two steps run for success and failure alike.
        this.activity.updateEmptyView();
        this.activity.loadTask = null;
    }
}
