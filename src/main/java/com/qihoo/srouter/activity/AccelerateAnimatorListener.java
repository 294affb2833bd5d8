package com.qihoo.srouter.activity;

import com.nineoldandroids.animation.Animator;

/**
 * Only the onAnimationEnd callback does anything, calling stopDrag on the device list; the other three are empty.
 */
class AccelerateAnimatorListener implements Animator.AnimatorListener {
    final DeviceAccelerateActivity activity;

    AccelerateAnimatorListener(DeviceAccelerateActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onAnimationCancel(Animator animator) {
    }

    @Override
    public void onAnimationEnd(Animator animator) {
        activity.deviceList.stopDrag();
    }

    @Override
    public void onAnimationRepeat(Animator animator) {
    }

    @Override
    public void onAnimationStart(Animator animator) {
    }
}
