package com.qihoo.srouter.activity;

import com.a.a.a_2;
import com.a.a.b;

/**
 * Only the b callback does anything, calling b on the device list; the other three are empty.
 */
class AccelerateAnimatorListener implements b {
    final DeviceAccelerateActivity activity;

    AccelerateAnimatorListener(DeviceAccelerateActivity activity) {
        this.activity = activity;
    }

    @Override
    public void c(a_2 animator) {
    }

    @Override
    public void b(a_2 animator) {
        activity.deviceList.b();
    }

    @Override
    public void d(a_2 animator) {
    }

    @Override
    public void a(a_2 animator) {
    }
}
