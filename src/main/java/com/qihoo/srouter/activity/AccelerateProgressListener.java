package com.qihoo.srouter.activity;

import com.a.a.an;
import com.a.a.au;

/**
 * The animation value must be an Integer or the cast throws; it is passed as the second argument,
 * with 0 first.
 */
class AccelerateProgressListener implements au {
    final DeviceAccelerateActivity activity;

    AccelerateProgressListener(DeviceAccelerateActivity activity) {
        this.activity = activity;
    }

    @Override
    public void a(an animation) {
        activity.deviceList.a(0, ((Integer) animation.m()).intValue());
    }
}
