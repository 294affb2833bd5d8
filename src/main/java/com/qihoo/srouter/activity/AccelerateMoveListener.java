/*
 * Drop handler for one device's drag. Whatever the from and to indexes are, it marks that MAC as
 * accelerating, restores the saved scroll position and schedules the next scan.
 */
package com.qihoo.srouter.activity;

import com.qihoo.srouter.comp.dslv.DragSortListView;

class AccelerateMoveListener implements DragSortListView.DropListener {
    final DeviceAccelerateActivity activity;
    final String deviceMac;

    AccelerateMoveListener(DeviceAccelerateActivity activity, String deviceMac) {
        this.activity = activity;
        this.deviceMac = deviceMac;
    }

    @Override
    public void drop(int from, int to) {
        activity.markAccelerating(deviceMac);
        activity.restoreScrollPosition();
        activity.scheduleScanTimeout();
    }
}
