package com.qihoo.srouter.activity.view;

class ProgressSetupListener implements com.a.a.b {

    final ProgressCircleAnimator progressCircleAnimator;
    final SpeedTestPopup owner;

    ProgressSetupListener(ProgressCircleAnimator progressCircleAnimator, SpeedTestPopup speedTestPopup) {
        this.progressCircleAnimator = progressCircleAnimator;
        owner = speedTestPopup;
    }

    @Override
    public void c(com.a.a.a_2 paramAnimator) {
    }

    @Override
    public void b(com.a.a.a_2 paramAnimator) {
    }

    @Override
    public void d(com.a.a.a_2 paramAnimator) {
    }

    @Override
    public void a(com.a.a.a_2 paramAnimator) {
        // A zero or negative id means no background.
        if (progressCircleAnimator.backgroundResId > 0) {
            progressCircleAnimator.circle.setBackgroundDrawable(progressCircleAnimator.owner.context.getResources().getDrawable(progressCircleAnimator.backgroundResId));
        } else {
            progressCircleAnimator.circle.setBackgroundDrawable(null);
        }
        // This id has no such guard, so it must name a real drawable.
        progressCircleAnimator.circle.setIndeterminateDrawable(progressCircleAnimator.owner.context.getResources().getDrawable(progressCircleAnimator.indeterminateResId));
        // Overwrites whatever progress the circle showed with the stored default.
        progressCircleAnimator.circle.setProgress(progressCircleAnimator.progress);
    }
}
