/*
 * AnimatorListener whose four callbacks all do nothing, usable where a listener object is required
 * but no reaction is wanted.
 */
package com.qihoo.srouter.activity.view;

class EmptyAnimatorListener implements com.nineoldandroids.animation.Animator.AnimatorListener {

    final SpeedTestPopup owner;

    EmptyAnimatorListener(SpeedTestPopup speedTestPopup) {
        owner = speedTestPopup;
    }

    @Override
    public void onAnimationCancel(com.nineoldandroids.animation.Animator animation) {
    }

    @Override
    public void onAnimationEnd(com.nineoldandroids.animation.Animator animation) {
    }

    @Override
    public void onAnimationRepeat(com.nineoldandroids.animation.Animator animation) {
    }

    @Override
    public void onAnimationStart(com.nineoldandroids.animation.Animator animation) {
    }
}
