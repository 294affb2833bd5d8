/*
 * Once an animation ends without an earlier cancel, sets the popup's progressCircle to 0 and
 * passes null to the popup's setResultListener; start and repeat do nothing.
 */
package com.qihoo.srouter.activity.view;

class ProgressResetListener implements com.nineoldandroids.animation.Animator.AnimatorListener {
    boolean m_cancelled;

    final SpeedTestPopup owner;

    ProgressResetListener(SpeedTestPopup speedTestPopup) {
        owner = speedTestPopup;
        m_cancelled = false;
    }

    @Override
    public void onAnimationCancel(com.nineoldandroids.animation.Animator animation) {
        // A set flag makes onAnimationEnd skip the reset; nothing clears it.
        m_cancelled = true;
    }

    @Override
    public void onAnimationEnd(com.nineoldandroids.animation.Animator animation) {
        // Under ValueAnimator's contract a cancel of a running animation is followed by
        // onAnimationEnd, so this check keeps a cancelled run from resetting.
        if (!m_cancelled) {
            owner.progressCircle.setProgress(0);
            owner.setResultListener(null);
        }
    }

    @Override
    public void onAnimationRepeat(com.nineoldandroids.animation.Animator animation) {
    }

    @Override
    public void onAnimationStart(com.nineoldandroids.animation.Animator animation) {
    }
}
