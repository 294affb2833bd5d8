/*
 * Receives the device list for the accelerate screen, from either a visible or a silent scan. On
 * success, unless scanning is set, it filters the list, puts this phone's device first, sorts
 * accelerating devices ahead, rebinds the adapter and restores the scroll offset. Any success
 * schedules the next scan timeout. Errors only show a toast, and only when the scan is not silent.
 * scanTask is cleared on every path.
 */
package com.qihoo.srouter.activity;

import android.text.TextUtils;
import android.view.View;

import com.qihoo.srouter.R;
import com.qihoo.srouter.model.DeviceInfo;
import com.qihoo.srouter.task.ResultCallback;
import com.qihoo.srouter.util.AppUtils;
import com.qihoo.srouter.util.Logger;
import com.qihoo.srouter.util.ToastHelper;

import java.util.List;

class AccelerateListCallback extends ResultCallback {
    final DeviceAccelerateActivity activity;
    final boolean silent;

    AccelerateListCallback(DeviceAccelerateActivity activity, boolean silent) {
        this.activity = activity;
        this.silent = silent;
    }

    @Override
    public void parseResponse(int ret, String errMsg, Object result) {
        onListLoaded(ret, errMsg, (List) result);
    }

    @Override
    public void onStart() {
        super.onStart();
        if (!silent) {
            activity.showLoading();
        }
    }

    public void onListLoaded(int ret, String errMsg, List retObj) {
        // Hidden on every reply, even when onStart skipped showLoading for a silent scan.
        activity.hideLoading();
        if (retObj != null) {
            Logger.debug("DeviceAccelerateActivity", "retObj = " + retObj.toString());
        }
        if (ret == 0 && retObj != null) {
            if (!activity.scanning) {
                // The first visible position and its pixel offset are captured before the adapter
                // is refilled, so the list can be put back at the same spot.
                int last = activity.deviceList.getFirstVisiblePosition();
                View firstChild = activity.deviceList.getChildAt(0);
                int top = (firstChild == null) ? 0 : firstChild.getTop();

                // Walking backwards keeps remove(i) from shifting entries not yet visited. &&
                // binds tighter than ||, so the wifiFlag 1 test applies only together with
                // deviceType 1 or 3.
                for (int i = retObj.size() - 1; i >= 0; i--) {
                    // Example: an accelerating device with status 1, wifiFlag 1 and type 3 is
                    // removed; the same device with type 2, or with wifiFlag 0 and type 1, is
                    // kept; any device with status 2 is removed.
                    DeviceInfo device = (DeviceInfo) retObj.get(i);
                    if (!activity.isAccelerating(device) || device.getDeviceStatus() == 2
                            || device.getWifiFlag() == 1
                                    && (device.getDeviceType() == 1 || device.getDeviceType() == 3)) {
                        retObj.remove(i);
                    }
                }
                // move the current device to the top
                for (int i = retObj.size() - 1; i >= 0; i--) {
                    DeviceInfo device = (DeviceInfo) retObj.get(i);
                    if (AppUtils.isMyMac(activity, device.getDeviceMac())) {
                        retObj.remove(i);
                        retObj.add(0, device);
                        break;
                    }
                }
                // Runs after the own-device move, so its ordering has the last say over row order.
                activity.sortAcceleratingFirst(retObj);

                activity.deviceAdapter.clearItems();
                activity.deviceAdapter.addAll(retObj);

                if (activity.deviceAdapter.isEmpty()) {
                    activity.deviceList.setVisibility(View.GONE);
                } else {
                    activity.deviceList.setAdapter(activity.deviceAdapter);
                    activity.deviceList.setVisibility(View.VISIBLE);
                }
                activity.updateEmptyView();
                // The selection is restored only if the old first position still exists; for
                // example, last 8 with 5 items is skipped.
                if (last < activity.deviceAdapter.getCount()) {
                    activity.deviceList.setSelectionFromTop(last, top);
                }
            }

            activity.scheduleScanTimeout();

        } else {
            if (!silent) {
                if (!TextUtils.isEmpty(errMsg)) {
                    ToastHelper.showBottomToast(activity, errMsg);
                } else {
                    ToastHelper.showBottomToast(
                            activity, activity.getString(R.string.activity_device_list_get_list_fail));
                }
            }
        }

        activity.scanTask = null;
    }
}
