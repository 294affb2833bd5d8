package com.qihoo.srouter.activity;

import android.view.View;

/**
 * Ignores which view was clicked and always calls openBlackList, the same action as
 * ReloadClickListener.
 */
class ScanClickListener implements View.OnClickListener {
    final DeviceListActivity activity;

    ScanClickListener(DeviceListActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.openBlackList();
    }
}
