/*
 * Copies each animated integer into the owner's progress bar, which is how animateProgress moves
 * the bar step by step.
 */
package com.qihoo.srouter.activity.view;

import com.nineoldandroids.animation.ValueAnimator;

class ProgressUpdateListener2 implements ValueAnimator.AnimatorUpdateListener {
    final HealthWifiPowerView owner;

    ProgressUpdateListener2(HealthWifiPowerView owner) {
        this.owner = owner;
    }

    @Override
    public void onAnimationUpdate(ValueAnimator animation) {
        Integer newValue = (Integer) animation.getAnimatedValue();
        owner.progressBar.setProgress(newValue);
    }
}
