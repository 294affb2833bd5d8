/*
 * Animates a DialView's angle with a nineoldandroids ValueAnimator over float values. The
 * constructor attaches DialAngleUpdater, which writes each animated value (capped at 240) to
 * dialView, and DialAngleEndListener, which reacts to start and end. The setters only configure
 * the animator, and callers start it through getAnimator.
 */
package com.qihoo.srouter.activity.view;

import android.view.animation.Interpolator;

import com.qihoo.srouter.view.DialView;

class DialAngleAnimator {
    DialView dialView;
    private com.nineoldandroids.animation.ValueAnimator animator;

    /**
     * Read only when the animation ends without a cancel, so it can be replaced up to then; null
     * means nothing runs.
     */
    TimedTask task;
    float startAngle;

    final SpeedTestPopup owner;

    public DialAngleAnimator(SpeedTestPopup speedTestPopup, DialView dialView, float startAngle) {
        owner = speedTestPopup;
        this.dialView = dialView;
        this.startAngle = startAngle;
        animator = new com.nineoldandroids.animation.ValueAnimator();
        animator.addUpdateListener(new DialAngleUpdater(this, speedTestPopup));
        animator.addListener(new DialAngleEndListener(this, speedTestPopup));
    }

    public void setInterpolator(Interpolator interpolator) {
        animator.setInterpolator(interpolator);
    }

    public void setValues(float... values) {
        animator.setFloatValues(values);
    }

    public void setDuration(long duration) {
        animator.setDuration(duration);
    }

    public void setStartDelay(long startDelay) {
        this.animator.setStartDelay(startDelay);
    }

    public void setTask(TimedTask timedTask) {
        this.task = timedTask;
    }

    public com.nineoldandroids.animation.ValueAnimator getAnimator() {
        return animator;
    }
}
