/*
 * Animation listener that acts only at the end, where it sets WifiSwitcherView's wifiBgFb to GONE.
 */
package com.qihoo.srouter.activity.view;

import android.view.View;
import android.view.animation.Animation;

/**
 * Ends the cross-fade: the faded front view is hidden, so only the back view's new level shows.
 */
class SwitcherFadeListener implements Animation.AnimationListener {
    final WifiSwitcherView owner;

    SwitcherFadeListener(WifiSwitcherView owner) {
        this.owner = owner;
    }

    @Override
    public void onAnimationStart(Animation animation) {
    }

    @Override
    public void onAnimationEnd(Animation animation) {
        // GONE rather than INVISIBLE also takes the view out of layout until something shows it
        // again.
        owner.wifiBgFb.setVisibility(View.GONE);
    }

    @Override
    public void onAnimationRepeat(Animation animation) {
    }
}
