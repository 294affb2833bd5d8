/*
 * Runnable posted after a successful bind. It dismisses the loading dialog if one exists. Unless
 * the activity is already finishing, it then starts MainActivity in a new task with
 * reload_router_info set to true and finishes the activity.
 */
package com.qihoo.srouter.activity;

import android.os.Bundle;

import com.qihoo.srouter.util.ActivityUtils;

class BindRouterFinishTask implements Runnable {
    final BindRouterResultCallback parent;

    BindRouterFinishTask(BindRouterResultCallback callback) {
        this.parent = callback;
    }

    @Override
    public void run() {
        if (this.parent.activity.loadingDialog != null) {
            this.parent.activity.loadingDialog.dismiss();
        }
        if (!this.parent.activity.activity.isFinishing()) {
            Bundle bundle = new Bundle();
            bundle.putBoolean("reload_router_info", true);
            ActivityUtils.startNewTaskWithExtras(this.parent.activity.activity, MainActivity.class, bundle);
            this.parent.activity.activity.finish();
        }
    }
}
