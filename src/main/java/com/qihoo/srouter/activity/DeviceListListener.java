/*
 * Stops the periodic device refresh on onShow and schedules it again on onHide, so refreshing
 * pauses while the watched item is shown.
 */
package com.qihoo.srouter.activity;

import com.qihoo.srouter.adapter.OnShowHideListener;

class DeviceListListener implements OnShowHideListener {
    final DeviceListActivity activity;

    DeviceListListener(DeviceListActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onShow() {
        activity.stopRefresh();
    }

    @Override
    public void onHide() {
        activity.scheduleRefresh();
    }
}
