/*
 * Chains progress animations in FireWallInfoPopup. At each animation end, progress 100 posts the
 * success display after 500 ms. A pending finish animates the rest straight to 100, and that end
 * then takes the first branch. Otherwise the next step starts.
 */
package com.qihoo.srouter.activity.view;

class ProgressAnimatorListener implements com.nineoldandroids.animation.Animator.AnimatorListener {
    final FireWallInfoPopup owner;

    ProgressAnimatorListener(FireWallInfoPopup owner) {
        this.owner = owner;
    }

    @Override
    public void onAnimationStart(com.nineoldandroids.animation.Animator animation) {}

    @Override
    public void onAnimationCancel(com.nineoldandroids.animation.Animator animation) {}

    @Override
    public void onAnimationEnd(com.nineoldandroids.animation.Animator animation) {
        if (owner.progress == 100) {
            // 当进度完成时，等待0.5秒显示成功
            owner.handler.postDelayed(new DelayedFinishRunnable(this), 500);
        } else if (owner.pendingFinish) {
            // 直接完成进度条
            int lastPhase = 100 - owner.progress;
            // Duration scales with the gap, e.g. progress 70 and stepDuration 20 give 30 × 20 =
            // 600 ms.
            owner.animateProgress(owner.progress, 100, lastPhase * owner.stepDuration);
        } else {
            // 启动下一步动画
            owner.advanceProgress();
        }
    }

    @Override
    public void onAnimationRepeat(com.nineoldandroids.animation.Animator animation) {}
}
