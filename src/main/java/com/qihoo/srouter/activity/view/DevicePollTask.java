/*
 * One tick of device polling: while the activity is not finishing and the host mode runs, it
 * starts a polling load whose callback schedules the next tick; otherwise it cancels any pending
 * tick.
 */
package com.qihoo.srouter.activity.view;

class DevicePollTask implements Runnable {
    final HorizontalDeviceListWrapper owner;

    DevicePollTask(HorizontalDeviceListWrapper wrapper) {
        this.owner = wrapper;
    }

    @Override
    public void run() {
        if (!owner.activity.isFinishing() && owner.host.modeRunning) {
            owner.loadDevices(true, false);
        } else {
            owner.stopPolling();
        }
    }
}
