/*
 * Runnable for the periodic refresh: it loads devices silently while the activity is alive and
 * stops refreshing once the activity is finishing.
 */
package com.qihoo.srouter.activity;

class DeviceListRefreshTask implements Runnable {
    final DeviceListActivity activity;

    DeviceListRefreshTask(DeviceListActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        if (!activity.activity.isFinishing()) {
            activity.loadDevices(true);
        } else {
            activity.stopRefresh();
        }
    }
}
