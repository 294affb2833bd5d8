/*
 * Copies each animated float of the dial animator to the dial through setAngel, with an upper cap.
 */
package com.qihoo.srouter.activity.view;

class DialAngleUpdater implements com.nineoldandroids.animation.ValueAnimator.AnimatorUpdateListener {

    final DialAngleAnimator dialAngle;

    final SpeedTestPopup owner;

    DialAngleUpdater(DialAngleAnimator dialAngleAnimator, SpeedTestPopup speedTestPopup) {
        dialAngle = dialAngleAnimator;
        owner = speedTestPopup;
    }

    @Override
    public void onAnimationUpdate(com.nineoldandroids.animation.ValueAnimator animator) {
        float angle = ((Float) animator.getAnimatedValue()).floatValue();
        // Angles above 240 are held at 240, e.g. 255.5 draws as 240; smaller values, negatives
        // included, pass unchanged.
        if (angle > 240.0F) {
            angle = 240.0F;
        }
        dialAngle.dialView.setAngel(angle);
    }
}
