/*
 * Animation listener that chains the welcome sequence: the logo animation's end starts
 * WelcomeView's gradientView, and the start and repeat callbacks do nothing.
 */
package com.qihoo.srouter.activity.view;

import android.view.animation.Animation;

/**
 * Once the logo has faded and slid in, starts the gradient view. Its animator's end is what
 * WelcomeAnimationListener reports as the end of the welcome.
 */
class LogoAnimationListener implements Animation.AnimationListener {
    final WelcomeView welcomeView;

    LogoAnimationListener(WelcomeView owner) {
        this.welcomeView = owner;
    }

    @Override
    public void onAnimationStart(Animation animation) {
    }

    @Override
    public void onAnimationEnd(Animation animation) {
        // Runs only at the logo animation's end, so the gradient never starts before the logo is
        // in place.
        welcomeView.gradientView.start();
    }

    @Override
    public void onAnimationRepeat(Animation animation) {
    }
}
