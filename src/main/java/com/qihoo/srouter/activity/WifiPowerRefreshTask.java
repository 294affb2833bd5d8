package com.qihoo.srouter.activity;

class WifiPowerRefreshTask implements Runnable {

    final WifiPowerActivity0_9_0 activity;

    WifiPowerRefreshTask(final WifiPowerActivity0_9_0 activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        // Always passes status 2 to updateStatus when run.
        this.activity.updateStatus(2);
    }
}
