/*
 * The constructor sets the circle's max to 360 and its start angle right away, then registers
 * ProgressAngleUpdater and ProgressSetupListener on one ValueAnimator over int values. Callers set
 * values, duration and interpolator, then call start or cancel. addListener adds further listeners
 * next to the two built-in ones.
 */
package com.qihoo.srouter.activity.view;

import android.view.animation.Interpolator;

import com.qihoo.srouter.view.ProgressCircle;

/**
 * Drives a progress circle on a 0–360 scale. ProgressSetupListener applies the drawables and the
 * stored progress when onAnimationStart runs.
 */
class ProgressCircleAnimator {
    /**
     * Written to the circle at each animation start, after the drawables are set.
     */
    int progress;
    int indeterminateResId;
    private com.nineoldandroids.animation.ValueAnimator animator;
    ProgressCircle circle;
    /**
     * A value of 0 or less makes the start listener clear the circle's background instead of
     * loading a drawable.
     */
    int backgroundResId;

    final SpeedTestPopup owner;

    public ProgressCircleAnimator(SpeedTestPopup speedTestPopup, ProgressCircle progressCircle, int defaultProgress, int backgroundResId, int indeterminateResId, float startAngle) {
        owner = speedTestPopup;
        circle = progressCircle;
        circle.setMax(360);
        circle.setStartAngle(startAngle);
        progress = defaultProgress;
        this.backgroundResId = backgroundResId;
        this.indeterminateResId = indeterminateResId;
        animator = new com.nineoldandroids.animation.ValueAnimator();
        animator.addUpdateListener(new ProgressAngleUpdater(this, speedTestPopup));
        animator.addListener(new ProgressSetupListener(this, speedTestPopup));
    }

    public void setInterpolator(Interpolator interpolator) {
        animator.setInterpolator(interpolator);
    }

    public void setValues(int... values) {
        animator.setIntValues(values);
    }

    public void setDuration(long duration) {
        animator.setDuration(duration);
    }

    public void start() {
        animator.start();
    }

    public void cancel() {
        animator.cancel();
    }

    public void addListener(com.nineoldandroids.animation.Animator.AnimatorListener animatorListener) {
        animator.addListener(animatorListener);
    }

    public com.nineoldandroids.animation.ValueAnimator getAnimator() {
        return animator;
    }
}
