/*
 * Ticks the guest-device countdowns, then reposts itself through scheduleRefresh while the
 * adapter's running flag stays set.
 */
package com.qihoo.srouter.adapter;

class CountdownRunnable implements Runnable {
    final GuestDevicesAdapter adapter;

    CountdownRunnable(GuestDevicesAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    public void run() {
        adapter.refreshCountdowns();
        if (adapter.running) {
            adapter.scheduleRefresh();
        }
    }
}
