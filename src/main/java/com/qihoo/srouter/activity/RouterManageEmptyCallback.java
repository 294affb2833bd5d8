/*
 * Confirm handler that acts only when no router is current. With routers in the list, it makes the
 * first one current and leaves experience mode. With an empty list, it enters experience mode and
 * broadcasts unbind_current_router. If a current router already exists, confirming does nothing.
 */
package com.qihoo.srouter.activity;

import android.content.Intent;

import com.qihoo.srouter.adapter.ActionCallback;
import com.qihoo.srouter.ex.cache.RouterPrefs;
import com.qihoo.srouter.model.RouterInfo;
import com.qihoo.srouter.util.OnlineManager;

class RouterManageEmptyCallback implements ActionCallback {
    final RouterManageActivity activity;

    RouterManageEmptyCallback(RouterManageActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onConfirm() {
        RouterInfo currRouter = OnlineManager.getCurrentRouterInfo(activity.activity);
        if (currRouter == null) {
            // dataChanged becomes true only when a new current router is chosen here.
            if (!activity.routerAdapter.getItems().isEmpty()) {
                RouterInfo routerInfo = (RouterInfo) activity.routerAdapter.getItems().get(0);
                OnlineManager.saveRouterInfo(activity.activity, routerInfo);
                activity.routerAdapter.notifyDataSetChanged();
                activity.dataChanged = true;
                RouterPrefs.saveFlagBoolean(activity.activity, "is_experience_mode", false);
            } else {
                activity.dataChanged = false;
                RouterPrefs.saveFlagBoolean(activity.activity, "is_experience_mode", true);
                Intent intent = new Intent("unbind_current_router");
                activity.sendBroadcast(intent);
            }
        }
    }
}
