/*
 * Start listener registered by ProgressCircleAnimator. On every start it reloads the circle's
 * background and indeterminate drawables from the popup context's resources and reapplies the
 * stored progress, so changes to those fields take effect at the next start. Its other three
 * callbacks do nothing.
 */
package com.qihoo.srouter.activity.view;

class ProgressSetupListener implements com.nineoldandroids.animation.Animator.AnimatorListener {

    final ProgressCircleAnimator progressCircleAnimator;
    final SpeedTestPopup owner;

    ProgressSetupListener(ProgressCircleAnimator progressCircleAnimator, SpeedTestPopup speedTestPopup) {
        this.progressCircleAnimator = progressCircleAnimator;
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
        // A positive id loads that drawable; 0 or a negative id removes the background.
        if (progressCircleAnimator.backgroundResId > 0) {
            progressCircleAnimator.circle.setBackgroundDrawable(progressCircleAnimator.owner.context.getResources().getDrawable(progressCircleAnimator.backgroundResId));
        } else {
            progressCircleAnimator.circle.setBackgroundDrawable(null);
        }
        // Unlike the background, this id is not checked; an invalid id makes getDrawable throw
        // Resources.NotFoundException.
        progressCircleAnimator.circle.setIndeterminateDrawable(progressCircleAnimator.owner.context.getResources().getDrawable(progressCircleAnimator.indeterminateResId));
        progressCircleAnimator.circle.setProgress(progressCircleAnimator.progress);
    }
}
