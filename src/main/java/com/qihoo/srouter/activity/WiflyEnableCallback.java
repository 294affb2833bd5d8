/*
 * Handles the reply to changing the accredit setting on WiflyActivity. The loader is shown on
 * start and dismissed on any reply. On status 0 the accredit switch view and routerInfo's accredit
 * status both take position, and routerInfo is saved through OnlineManager.
 */
package com.qihoo.srouter.activity;

import android.text.TextUtils;

import com.qihoo.srouter.R;
import com.qihoo.srouter.comp.ImageLoadingDialog;
import com.qihoo.srouter.task.ResultCallback;
import com.qihoo.srouter.util.OnlineManager;
import com.qihoo.srouter.util.ToastHelper;

class WiflyEnableCallback extends ResultCallback {

    final WiflyActivity activity;
    final ImageLoadingDialog loader;
    final int position;

    WiflyEnableCallback(WiflyActivity activity, ImageLoadingDialog loader, int position) {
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
            activity.setAccreditSwitch(position);
            activity.routerInfo.setWiflyNeedAccreditStatus(position);
            OnlineManager.saveRouterInfo(activity.activity, activity.routerInfo);
        } else {
            // TextUtils.isEmpty treats null and "" alike, so either one falls back to
            // opt_fail_tips.
            if (TextUtils.isEmpty(msg)) {
                ToastHelper.showBottomToast(activity.activity, R.string.opt_fail_tips);
            } else {
                ToastHelper.showBottomToast(activity.activity, msg);
            }
        }
    }
}
