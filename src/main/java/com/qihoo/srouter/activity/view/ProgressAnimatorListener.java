package com.qihoo.srouter.activity.view;

class ProgressAnimatorListener implements com.qihoo.srouter.comp.ValueAnimator.b {
    final FireWallInfoPopup owner;

    ProgressAnimatorListener(FireWallInfoPopup owner) {
        this.owner = owner;
    }

    @Override
    public void a(com.qihoo.srouter.comp.ValueAnimator.a_2 animation) {}

    @Override
    public void b(com.qihoo.srouter.comp.ValueAnimator.a_2 animation) {}

    @Override
    public void c(com.qihoo.srouter.comp.ValueAnimator.a_2 animation) {
        // Only an exact 100 ends the run after a 500 ms delay; otherwise it finishes quickly or
        // advances again.
        if (owner.progress == 100) {
            // 当进度完成时，等待0.5秒显示成功
            owner.handler.postDelayed(new DelayedFinishRunnable(this), 500);
        } else if (owner.pendingFinish) {
            // 直接完成进度条
            int lastPhase = 100 - owner.progress;
            // Keeps the per-point speed: from 80 with stepDuration 30, the last 20 points take 600
            // ms.
            owner.animateProgress(owner.progress, 100, lastPhase * owner.stepDuration);
        } else {
            // 启动下一步动画
            owner.advanceProgress();
        }
    }

    @Override
    public void d(com.qihoo.srouter.comp.ValueAnimator.a_2 animation) {}
}
