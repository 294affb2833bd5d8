/*
 * Writes each animated Integer of a ProgressCircleAnimator to its circle's progress.
 */
package com.qihoo.srouter.activity.view;

class ProgressAngleUpdater implements com.nineoldandroids.animation.ValueAnimator.AnimatorUpdateListener {

    final ProgressCircleAnimator progressCircleAnimator;
    final SpeedTestPopup owner;

    ProgressAngleUpdater(ProgressCircleAnimator progressCircleAnimator, SpeedTestPopup speedTestPopup) {
        this.progressCircleAnimator = progressCircleAnimator;
        owner = speedTestPopup;
    }

    @Override
    public void onAnimationUpdate(com.nineoldandroids.animation.ValueAnimator animator) {
        int angle = ((Integer) animator.getAnimatedValue()).intValue();
        // Values above 360, the circle's max, are cut to 360, e.g. 400 sets 360; negative values
        // pass through.
        if (angle > 360) {
            angle = 360;
        }
        progressCircleAnimator.circle.setProgress(angle);
    }
}
