package com.qihoo.srouter.activity.view;

import android.view.View;

import com.qihoo.srouter.R;

/**
 * Turns the speed button into its restart state when onAnimationEnd runs, unless
 * onAnimationCancel ran first; onAnimationStart shows the result layout.
 */
class SpeedTestButtonListener implements com.nineoldandroids.animation.Animator.AnimatorListener {
    boolean m_cancelled;

    final SpeedTestPopup owner;

    SpeedTestButtonListener(SpeedTestPopup speedTestPopup) {
        owner = speedTestPopup;
        m_cancelled = false;
    }

    @Override
    public void onAnimationCancel(com.nineoldandroids.animation.Animator animation) {
        // The flag is never cleared, so once onAnimationCancel runs this listener skips
        // onAnimationEnd for good.
        m_cancelled = true;
    }

    @Override
    public void onAnimationEnd(com.nineoldandroids.animation.Animator animation) {
        if (!m_cancelled) {
            owner.speedButton.setTextColor(owner.context.getResources().getColor(R.color.common_btn_color_white));
            owner.speedButton.setText(owner.context.getResources().getString(R.string.speed_test_restart));
            owner.speedButton.setBackgroundResource(R.drawable.selector_green_btn3);
        }
    }

    @Override
    public void onAnimationRepeat(com.nineoldandroids.animation.Animator animation) {
    }

    @Override
    public void onAnimationStart(com.nineoldandroids.animation.Animator animation) {
        owner.speedResultLayout.setVisibility(View.VISIBLE);
    }
}
