/*
 * Animates the popup's dialViewLayout top margin by writing each animated Integer into its
 * LinearLayout params.
 */
package com.qihoo.srouter.activity.view;

import android.widget.LinearLayout;

class TopMarginUpdater implements com.nineoldandroids.animation.ValueAnimator.AnimatorUpdateListener {

    final SpeedTestPopup owner;

    TopMarginUpdater(SpeedTestPopup speedTestPopup) {
        owner = speedTestPopup;
    }

    @Override
    public void onAnimationUpdate(com.nineoldandroids.animation.ValueAnimator animator) {
        LinearLayout.LayoutParams layoutParam = (LinearLayout.LayoutParams)owner.dialViewLayout.getLayoutParams();
        layoutParam.topMargin = ((Integer)animator.getAnimatedValue()).intValue();
        // Setting the params again makes the layout apply the new margin; the cast above requires
        // LinearLayout params.
        owner.dialViewLayout.setLayoutParams(layoutParam);
    }
}
