/*
 * Called for every frame of the animator started in animateScore. When the animated integer
 * differs from the shown score, it cross-fades to that value through fadeScore, so each whole step
 * fades once.
 */
package com.qihoo.srouter.activity.view;

import android.text.TextUtils;

import com.nineoldandroids.animation.ValueAnimator;

class ScoreUpdateListener implements ValueAnimator.AnimatorUpdateListener {
    final DiagnosisView owner;

    ScoreUpdateListener(DiagnosisView owner) {
        this.owner = owner;
    }

    @Override
    public void onAnimationUpdate(ValueAnimator animator) {
        try {
            String sourceNum = animator.getAnimatedValue().toString();
            String preNum = owner.scoreText.getText().toString();
            // Frames that repeat the shown number are skipped, so a run from 60 to 62 fades only
            // at 61 and 62.
            if (TextUtils.isEmpty(preNum) || !preNum.equalsIgnoreCase(sourceNum)) {
                int newScore = Integer.parseInt(sourceNum);
                owner.fadeScore(newScore);
            }
        } catch (Exception e) {

        }
    }
}
