package com.qihoo.srouter.activity.view;

import android.view.animation.Interpolator;

import com.qihoo.srouter.view.ProgressCircle;

/**
 * Drives a progress circle on a 0–360 scale. ProgressSetupListener applies the drawables and the
 * stored progress when a() runs.
 */
class ProgressCircleAnimator {
    int progress;
    int indeterminateResId;
    private com.a.a.an animator;
    ProgressCircle circle;
    int backgroundResId;

    final SpeedTestPopup owner;

    public ProgressCircleAnimator(SpeedTestPopup speedTestPopup, ProgressCircle progressCircle, int defaultProgress, int backgroundResId, int indeterminateResId, float startAngle) {
        owner = speedTestPopup;
        circle = progressCircle;
        // 360 matches the cap in ProgressAngleUpdater, so one unit is one degree of arc.
        circle.setMax(360);
        circle.setStartAngle(startAngle);
        // Not applied here; ProgressSetupListener sets it on the circle.
        progress = defaultProgress;
        this.backgroundResId = backgroundResId;
        this.indeterminateResId = indeterminateResId;
        animator = new com.a.a.an();
        animator.a(new ProgressAngleUpdater(this, speedTestPopup));
        animator.a(new ProgressSetupListener(this, speedTestPopup));
    }

    public void setInterpolator(Interpolator interpolator) {
        animator.a(interpolator);
    }

    /**
     * Int values are required because ProgressAngleUpdater casts to Integer.
     */
    public void setValues(int... values) {
        animator.a(values);
    }

    public void setDuration(long duration) {
        animator.b(duration);
    }

    public void start() {
        animator.a();
    }

    public void cancel() {
        animator.b();
    }

    public void addListener(com.a.a.b animatorListener) {
        animator.a(animatorListener);
    }

    public com.a.a.an getAnimator() {
        return animator;
    }
}
