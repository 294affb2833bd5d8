/*
 * Runnable for the periodic scan: it starts a silent scan while the activity is alive and cancels
 * scanning once the activity is finishing.
 */
package com.qihoo.srouter.activity;

class AccelerateRefreshTask implements Runnable {
    final DeviceAccelerateActivity activity;

    AccelerateRefreshTask(DeviceAccelerateActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        if (!activity.isFinishing()) {
            activity.startScan(true);
        } else {
            activity.cancelScan();
        }
    }
}
