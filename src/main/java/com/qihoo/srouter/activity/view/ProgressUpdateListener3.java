/*
 * Copies each animated value of WifiPowerView's progress animator into the round health progress
 * bar.
 */
package com.qihoo.srouter.activity.view;

import com.nineoldandroids.animation.ValueAnimator;

class ProgressUpdateListener3 implements ValueAnimator.AnimatorUpdateListener {
    final WifiPowerView owner;

    ProgressUpdateListener3(WifiPowerView owner) {
        this.owner = owner;
    }

    public void onAnimationUpdate(ValueAnimator animator) {
        // The cast holds because animateProgress gives the animator int values.
        final int progress = (Integer) animator.getAnimatedValue();
        owner.healthProgress.setProgress(progress);
    }
}
