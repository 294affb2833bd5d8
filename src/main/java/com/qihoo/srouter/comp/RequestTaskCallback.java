/*
 * Callback for a RouterWifiSwitcher switch request. It shows the loading dialog on start and
 * dismisses it on any response. Code 0 applies the new switch status. Otherwise the server message
 * is toasted, or a message built by the owner when that is empty. Every response clears
 * owner.requester.
 */
package com.qihoo.srouter.comp;

import android.text.TextUtils;

import com.qihoo.srouter.task.ResultCallback;
import com.qihoo.srouter.util.ToastHelper;

class RequestTaskCallback extends ResultCallback {
    final RouterWifiSwitcher owner;
    final ImageLoadingDialog dialog;
    final int requestId;

    RequestTaskCallback(RouterWifiSwitcher owner, ImageLoadingDialog dialog,
            int requestId) {
        this.owner = owner;
        this.dialog = dialog;
        this.requestId = requestId;
    }

    @Override public void onStart() {
        dialog.show();
    }

    @Override public void parseResponse(int success, String msg, Object data) {
        dialog.dismiss();

        // Only 0 counts as success.
        if (success == 0) {
            owner.applySwitchStatus(requestId);
        } else if (TextUtils.isEmpty(msg)) {

            ToastHelper.showBottomToast(owner.activity,
                    owner.buildSwitchMessage(1, requestId));
        } else {
            ToastHelper.showBottomToast(owner.activity, msg);
        }

        // Cleared on every response path, so the owner sees no request in flight afterwards.
        owner.requester = null;
    }

}
