/*
 * Receives the device list for the device list screen, loaded either visibly with a loading dialog
 * or silently. Any ret 0 reply refreshes the router info. With a list and no swipe in progress, it
 * refills the adapter, records the device count on the current router, regroups and rebinds,
 * restores the scroll offset and schedules the next refresh. Failures show a toast and the no-data
 * text only when not silent. loadTask is cleared on every path.
 */
package com.qihoo.srouter.activity;

import android.text.TextUtils;
import android.view.View;

import com.qihoo.srouter.R;
import com.qihoo.srouter.comp.ImageLoadingDialog;
import com.qihoo.srouter.task.ResultCallback;
import com.qihoo.srouter.util.Logger;
import com.qihoo.srouter.util.OnlineManager;
import com.qihoo.srouter.util.ToastHelper;

import java.util.List;

class DeviceListCallback extends ResultCallback {
    final DeviceListActivity activity;
    final boolean silent;
    final ImageLoadingDialog loading;

    DeviceListCallback(DeviceListActivity activity, boolean silent, ImageLoadingDialog loading) {
        this.activity = activity;
        this.silent = silent;
        this.loading = loading;
    }

    @Override
    public void parseResponse(int ret, String errMsg, Object result) {
        onDeviceListLoaded(ret, errMsg, (List) result);
    }

    @Override
    public void onStart() {
        super.onStart();

        if (!silent) {
            loading.show();
        }
    }

    public void onDeviceListLoaded(int ret, String errMsg, List retObj) {

        // Dismissed on every reply, including silent loads where onStart never showed it.
        loading.dismiss();
        if (retObj != null) {
            Logger.debug("DeviceListActivity", "retObj = " + retObj.toString());
        }

        // Runs on any success, even when the list is null and nothing else gets updated.
        if (ret == 0) {
            activity.refreshRouterInfo();
        }

        if (ret == 0 && retObj != null) {
            // The list is replaced only while no row is being swiped or sliding; otherwise the
            // reply is dropped, but the refresh is still scheduled.
            if (!activity.swipeListView.isSwiping()) {
                // Captured before clearItems, so the same first row and pixel offset can be
                // reselected after the refill.
                int last = activity.swipeListView.getFirstVisiblePosition();
                View firstChild = activity.swipeListView.getChildAt(0);
                int top = (firstChild == null) ? 0 : firstChild.getTop();

                activity.deviceAdapter.clearItems();
                activity.deviceAdapter.addAll(retObj);
                if (OnlineManager.getCurrentRouterInfo(activity.activity) != null) {
                    // The device count is stored via setClientCountOnly, as DeviceCountListener
                    // also does.
                    OnlineManager.getCurrentRouterInfo(activity.activity).setClientCountOnly(retObj.size());
                }
                if (activity.deviceAdapter.isEmpty()) {
                    activity.loadingText.setVisibility(View.GONE);
                    activity.swipeListView.setVisibility(View.GONE);
                } else {
                    // Grouping is applied before setAdapter, so the list is first drawn already
                    // regrouped.
                    activity.deviceAdapter.regroupDevices();
                    activity.swipeListView.setAdapter(activity.deviceAdapter);
                    activity.loadingText.setVisibility(View.GONE);
                    activity.swipeListView.setVisibility(View.VISIBLE);
                }
                activity.updateEmptyState();
                // Skipped when the old first position no longer exists; for example, last 6 with
                // only 4 devices.
                if (last < activity.deviceAdapter.getCount()) {
                    activity.swipeListView.setSelectionFromTop(last, top);
                }
            }

            activity.scheduleRefresh();
        } else if (ret != 0) {
            // Error replies do not schedule another refresh; only the success branch does.
            if (!silent) {
                if (!TextUtils.isEmpty(errMsg)) {
                    ToastHelper.showBottomToast(activity.activity, errMsg);
                } else {
                    ToastHelper.showBottomToast(
                            activity.activity,
                            activity.getString(R.string.activity_device_list_get_list_fail));
                }
                activity.loadingText.setText(R.string.device_no_data);
                activity.updateEmptyState();
            }
        } else {
            // Here ret was 0 but the list was null: no refresh is scheduled, and only non-silent
            // loads show the no-data text.
            if (!silent) {
                activity.loadingText.setText(R.string.device_no_data);
                activity.updateEmptyState();
            }
        }

        activity.loadTask = null;
    }
}
