/*
 * Handles the reply to a router-info request from MainActivity, whether a first load, a poll or a
 * silent refresh. A reply counts only if its requestId still equals createTime and
 * switchRouterIfNeeded did not take over. Success stores the router and clears experience mode.
 * Failure unlocks the cached router and, unless silent, turns experience mode on. Both branches
 * broadcast router_info_data_changed, and loadTask is cleared at the end except on a silent
 * failure.
 */
package com.qihoo.srouter.activity;

import android.content.Intent;

import com.qihoo.srouter.comp.ImageLoadingDialog;
import com.qihoo.srouter.ex.cache.RouterPrefs;
import com.qihoo.srouter.model.RouterInfo;
import com.qihoo.srouter.task.ResultCallback;
import com.qihoo.srouter.util.ActivityUtils;
import com.qihoo.srouter.util.Logger;
import com.qihoo.srouter.util.OnlineManager;

class RouterInfoCallback extends ResultCallback {

    final MainActivity activity;
    final ImageLoadingDialog loadingTask;
    final boolean polling;
    /**
     * The activity's createTime when the request was made; a mismatch makes the reply do nothing
     * but dismiss the dialog and clear loadTask.
     */
    final long requestId;
    final boolean silent;

    RouterInfoCallback(MainActivity activity, ImageLoadingDialog loadingTask, boolean polling,
            long requestId, boolean silent) {
        this.activity = activity;
        this.loadingTask = loadingTask;
        this.polling = polling;
        this.requestId = requestId;
        this.silent = silent;
    }

    @Override
    public void parseResponse(int code, String msg, Object data) {
        handleRouterInfo(code, msg, (RouterInfo) data);
    }

    @Override
    public void onStart() {
    }

    public void handleRouterInfo(int code, String msg, RouterInfo routerInfo) {
        // Dismissed first, so the dialog closes even for stale replies.
        loadingTask.dismiss();

        Logger.debug("MainActivity", "loadRouterInfo isPolling = "
                        + polling + " errCode = " + code + " routerInfo = " + routerInfo);

        // 是否需要在加载完成后切换路由器
        if (requestId == activity.createTime && !activity.switchRouterIfNeeded(routerInfo)) {
            // Success needs both code 0 and a non-null router; code 0 with a null router takes the
            // failure branch.
            if (code == 0 && routerInfo != null) {
                RouterPrefs.saveFlagBoolean(activity.activity, "is_experience_mode", false);
                OnlineManager.saveRouterInfo(activity.activity, routerInfo);
                if ((activity.getIntent() != null)
                        && activity.getIntent().getBooleanExtra("reload_router_info_from_welcome", false)) {
                    // Only when the intent carries reload_router_info_from_welcome is the router
                    // also put into the cached map under its id.
                    OnlineManager.getRouterMap(activity.activity).put(routerInfo.getRouterId(), routerInfo);
                }

                activity.routerInfo = routerInfo;
                Intent intent = new Intent("router_info_data_changed");
                activity.sendBroadcast(intent);

                // 处理新设备接入是否需要弹框
                activity.gotoNewDeviceActivityIfNeeded();
                // 处理点击接入设备进入列表页标志
                activity.gotoDeviceListIfNeeded();

                // 处理点击弹出心血上传框
                activity.gotoHeartBleedIfNeeded();
            } else {
                RouterInfo presentRouter = OnlineManager.getCurrentRouterInfo(activity.activity);
                if (presentRouter != null) {
                    presentRouter.setLocked(false);
                }

                // A silent failure returns here, so experience mode is untouched, polling is not
                // rescheduled and loadTask is not cleared.
                if (silent) {
                    activity.sendBroadcast(new Intent("router_info_data_changed"));
                    return;
                }

                RouterPrefs.saveFlagBoolean(activity.activity, "is_experience_mode", true);
                // These two codes set the cached router's state to 0 instead of opening router
                // management.
                if ((code == -2010) || (code == -1101)) {
                    if (presentRouter != null) {
                        presentRouter.setState(0);
                    }
                } else if (!polling) {
                    // Only a non-polling request on tab "0" opens RouterManageActivity;
                    // routerManageShown stops it from opening again while true.
                    if (activity.tabHost.getCurrentTabTag().equals("0")
                            && !activity.routerManageShown) {
                        ActivityUtils.startNewTask(activity.activity, RouterManageActivity.class);
                        activity.routerManageShown = true;
                    }
                }

                Intent intent2 = new Intent("router_info_data_changed");
                activity.sendBroadcast(intent2);
            }
            // A failed non-silent poll has just turned experience mode on, so polling stops there.
            if (polling && !RouterPrefs.loadFlagBoolean(activity.activity, "is_experience_mode")) {
                activity.schedulePolling();
            }
        }
        activity.loadTask = null;
    }
}
