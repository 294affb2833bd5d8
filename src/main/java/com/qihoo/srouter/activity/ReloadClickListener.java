package com.qihoo.srouter.activity;

import android.view.View;

/**
 * Click handler that ignores the clicked view and calls openBlackList on the device list activity.
 */
class ReloadClickListener implements View.OnClickListener {
    final DeviceListActivity activity;

    ReloadClickListener(DeviceListActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.openBlackList();
    }
}
