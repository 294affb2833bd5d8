package com.qihoo.srouter.activity;

import com.nineoldandroids.animation.ValueAnimator;

/**
 * The animation value must be an Integer or the cast throws; it is passed to moveFloatView as y,
 * with x 0.
 */
class AccelerateProgressListener implements ValueAnimator.AnimatorUpdateListener {
    final DeviceAccelerateActivity activity;

    AccelerateProgressListener(DeviceAccelerateActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onAnimationUpdate(ValueAnimator animation) {
        activity.deviceList.moveFloatView(0, ((Integer) animation.getAnimatedValue()).intValue());
    }
}
