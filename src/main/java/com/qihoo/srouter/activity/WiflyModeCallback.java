/*
 * First step of a mode change on WiflyActivity. On status 0 the accredit switch and routerInfo's
 * accredit status are set to 0, routerInfo is saved, and control passes to setMainSwitch.
 */
package com.qihoo.srouter.activity;

import android.text.TextUtils;

import com.qihoo.srouter.R;
import com.qihoo.srouter.comp.ImageLoadingDialog;
import com.qihoo.srouter.task.ResultCallback;
import com.qihoo.srouter.util.OnlineManager;
import com.qihoo.srouter.util.ToastHelper;

class WiflyModeCallback extends ResultCallback {

    final WiflyActivity activity;
    final ImageLoadingDialog loader;

    WiflyModeCallback(WiflyActivity activity, ImageLoadingDialog loader) {
        this.activity = activity;
        this.loader = loader;
    }

    @Override
    public void onStart() {
        loader.show();
    }

    @Override
    public void parseResponse(int status, String msg, Object data) {
        if (status == 0) {
            activity.setAccreditSwitch(0);
            activity.routerInfo.setWiflyNeedAccreditStatus(0);
            OnlineManager.saveRouterInfo(activity.activity, activity.routerInfo);
            // Success leaves the loader showing and hands it to setMainSwitch. Only the failure
            // branch dismisses it here.
            activity.setMainSwitch(0, loader);
        } else {
            loader.dismiss();
            if (TextUtils.isEmpty(msg)) {
                ToastHelper.showBottomToast(activity.activity, R.string.opt_fail_tips);
            } else {
                ToastHelper.showBottomToast(activity.activity, msg);
            }
        }
    }
}
