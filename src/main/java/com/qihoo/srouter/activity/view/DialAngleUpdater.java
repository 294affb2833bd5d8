package com.qihoo.srouter.activity.view;

class DialAngleUpdater implements com.a.a.au {

    final DialAngleAnimator dialAngle;

    final SpeedTestPopup owner;

    DialAngleUpdater(DialAngleAnimator dialAngleAnimator, SpeedTestPopup speedTestPopup) {
        dialAngle = dialAngleAnimator;
        owner = speedTestPopup;
    }

    @Override
    public void a(com.a.a.an animator) {
        // A non-float animator throws ClassCastException here.
        float angle = ((Float) animator.m()).floatValue();
        // Values above 240 are pinned to 240; lower values, including negatives, pass through
        // unchanged.
        if (angle > 240.0F) {
            angle = 240.0F;
        }
        dialAngle.dialView.setAngel(angle);
    }
}
