package com.qihoo.srouter.activity;

class WifiPowerRefreshTask implements Runnable {

    final WifiPowerActivity0_9_0 activity;

    WifiPowerRefreshTask(final WifiPowerActivity0_9_0 activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        // Always passes step 2 to updateStepView when run.
        this.activity.updateStepView(2);
    }
}
