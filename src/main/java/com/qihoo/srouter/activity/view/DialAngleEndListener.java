/*
 * Listener owned by one DialAngleAnimator: when onAnimationEnd runs without an earlier cancel, it
 * calls runTask on the animator's current task, and repeats are ignored.
 */
package com.qihoo.srouter.activity.view;

class DialAngleEndListener implements com.nineoldandroids.animation.Animator.AnimatorListener {

    final DialAngleAnimator dialAngle;
    final SpeedTestPopup owner;

    /**
     * Set by onAnimationCancel and never cleared, so after one cancel every later end of this
     * animator skips the task.
     */
    boolean m_cancelled;

    DialAngleEndListener(DialAngleAnimator dialAngleAnimator, SpeedTestPopup speedTestPopup) {
        dialAngle = dialAngleAnimator;
        owner = speedTestPopup;
        m_cancelled = false;
    }

    @Override
    public void onAnimationCancel(com.nineoldandroids.animation.Animator animation) {
        m_cancelled = true;
    }

    @Override
    public void onAnimationEnd(com.nineoldandroids.animation.Animator animation) {
        if (!m_cancelled) {
            if (dialAngle.task != null) {
                dialAngle.task.runTask();
            }
        }
    }

    @Override
    public void onAnimationRepeat(com.nineoldandroids.animation.Animator animation) {
    }

    @Override
    public void onAnimationStart(com.nineoldandroids.animation.Animator animation) {
        // The dial is put back to startAngle whenever onAnimationStart runs.
        dialAngle.dialView.setAngel(dialAngle.startAngle);
    }
}
