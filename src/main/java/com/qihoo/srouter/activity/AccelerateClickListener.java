/*
 * Handles clicks on one device row's accelerate button and carries that row's position and
 * measured height. In experience mode it only shows a tip. Otherwise it toggles the device: one
 * whose isBlocked is true gets a cancel request, and any other gets an accelerate request keyed by
 * its MAC. Each request gets its own cancelable loading dialog, which is handed to its callback.
 */
package com.qihoo.srouter.activity;

import android.view.View;

import com.qihoo.srouter.R;
import com.qihoo.srouter.comp.ImageLoadingDialog;
import com.qihoo.srouter.ex.cache.RouterPrefs;
import com.qihoo.srouter.model.DeviceInfo;
import com.qihoo.srouter.task.AccelerateDeviceTask;
import com.qihoo.srouter.task.CancelAccelerateTask;
import com.qihoo.srouter.util.ToastHelper;

class AccelerateClickListener implements View.OnClickListener {
    final AccelerateDeviceAdapter adapter;
    final DeviceInfo device;
    final int position;
    final int height;

    AccelerateClickListener(
            AccelerateDeviceAdapter adapter, DeviceInfo device, int position, int height) {
        this.adapter = adapter;
        this.device = device;
        this.position = position;
        this.height = height;
    }

    @Override
    public void onClick(View v) {
        if (RouterPrefs.loadFlagBoolean(adapter.activity, "is_experience_mode")) {
            ToastHelper.showBottomToast(adapter.activity, R.string.experience_mode_tip);
            adapter.activity.updateEmptyView();
            return;
        }
        // isBlocked is the state the adapter draws with the accelerating icon, so a click here
        // cancels it.
        if (device.isBlocked()) {
            ImageLoadingDialog loading = ImageLoadingDialog.createWithCancelable(adapter.activity, true);
            new CancelAccelerateTask(adapter.activity)
                    .execute(new CancelAccelerateCallback(this, loading), new String[0]);
        } else {
            ImageLoadingDialog loading = ImageLoadingDialog.createWithCancelable(adapter.activity, true);
            new AccelerateDeviceTask(adapter.activity)
                    .execute(new AccelerateCallback(this, loading), device.getDeviceMac());
        }
    }
}
