package com.qihoo.srouter.activity.view;

import android.view.View;

import com.qihoo.srouter.R;

/**
 * Turns the speed button into its restart state when b() runs, unless c() ran first; a() shows the
 * result layout.
 */
class SpeedTestButtonListener implements com.a.a.b {
    boolean m_cancelled;

    final SpeedTestPopup owner;

    SpeedTestButtonListener(SpeedTestPopup speedTestPopup) {
        owner = speedTestPopup;
        m_cancelled = false;
    }

    @Override
    public void c(com.a.a.a_2 paramAnimator) {
        // The flag is never cleared, so once c() runs this listener skips b() for good.
        m_cancelled = true;
    }

    @Override
    public void b(com.a.a.a_2 paramAnimator) {
        if (!m_cancelled) {
            owner.speedButton.setTextColor(owner.context.getResources().getColor(R.color.common_btn_color_white));
            owner.speedButton.setText(owner.context.getResources().getString(R.string.speed_test_restart));
            owner.speedButton.setBackgroundResource(R.drawable.selector_green_btn3);
        }
    }

    @Override
    public void d(com.a.a.a_2 paramAnimator) {
    }

    @Override
    public void a(com.a.a.a_2 paramAnimator) {
        owner.speedResultLayout.setVisibility(View.VISIBLE);
    }
}
