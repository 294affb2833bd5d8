package com.qihoo.srouter.activity.view;

class ProgressAngleUpdater implements com.a.a.au {

    final ProgressCircleAnimator progressCircleAnimator;
    final SpeedTestPopup owner;

    ProgressAngleUpdater(ProgressCircleAnimator progressCircleAnimator, SpeedTestPopup speedTestPopup) {
        this.progressCircleAnimator = progressCircleAnimator;
        owner = speedTestPopup;
    }

    @Override
    public void a(com.a.a.an animator) {
        int angle = ((Integer) animator.m()).intValue();
        // Values over the 360 max are capped: 400 draws as 360. Negatives pass through.
        if (angle > 360) {
            angle = 360;
        }
        progressCircleAnimator.circle.setProgress(angle);
    }
}
