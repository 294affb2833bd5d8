package com.qihoo.srouter.activity.view;

import android.text.TextUtils;

import com.qihoo.srouter.comp.ValueAnimator.s;
import com.qihoo.srouter.comp.ValueAnimator.z;

/**
 * Runs on each animator update. It fades only when the value differs from the shown score, so
 * repeated frames don't restart the fade. Parse errors are ignored.
 */
class ScoreUpdateListener implements z {
    final DiagnosisView owner;

    ScoreUpdateListener(DiagnosisView owner) {
        this.owner = owner;
    }

    @Override
    public void a(s animator) {
        try {
            String sourceNum = animator.g().toString();
            String preNum = owner.scoreText.getText().toString();
            if (TextUtils.isEmpty(preNum) || !preNum.equalsIgnoreCase(sourceNum)) {
                int newScore = Integer.parseInt(sourceNum);
                owner.fadeScore(newScore);
            }
        } catch (Exception e) {

        }
    }
}
