/*
 * Handles the reply to a Wifly switch request for WiflyActivity, where position is the requested
 * switch value. The loader is shown on start and dismissed on every reply. On status 0 the switch
 * view is updated, routerInfo receives the new Wifly status with flags 1, and OnlineManager saves
 * it. Otherwise the server message is toasted, or opt_fail_tips when the message is null or empty.
 */
package com.qihoo.srouter.activity;

import android.text.TextUtils;

import com.qihoo.srouter.R;
import com.qihoo.srouter.comp.ImageLoadingDialog;
import com.qihoo.srouter.task.ResultCallback;
import com.qihoo.srouter.util.OnlineManager;
import com.qihoo.srouter.util.ToastHelper;

class WiflyDisableCallback extends ResultCallback {

    final WiflyActivity activity;
    final ImageLoadingDialog loader;
    final int position;

    WiflyDisableCallback(WiflyActivity activity, ImageLoadingDialog loader, int position) {
        this.activity = activity;
        this.loader = loader;
        this.position = position;
    }

    @Override
    public void onStart() {
        loader.show();
    }

    @Override
    public void parseResponse(int status, String msg, Object data) {
        loader.dismiss();
        if (status == 0) {
            activity.setSwitchState(position, true);
            activity.routerInfo.setWiflyStatus(position);
            activity.routerInfo.setFlags(1);
            OnlineManager.saveRouterInfo(activity.activity, activity.routerInfo);
        } else {
            if (TextUtils.isEmpty(msg)) {
                ToastHelper.showBottomToast(activity.activity, R.string.opt_fail_tips);
            } else {
                ToastHelper.showBottomToast(activity.activity, msg);
            }
        }
    }
}
