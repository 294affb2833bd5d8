package com.qihoo.srouter.activity.view;

import com.nineoldandroids.animation.Animator;

/**
 * Only the end event is handled. The first-show flag is cleared before the finish listener is
 * called, so the listener already sees isFirstShow() as false.
 */
class WelcomeAnimationListener implements Animator.AnimatorListener {
    final WelcomeView welcomeView;

    WelcomeAnimationListener(WelcomeView owner) {
        this.welcomeView = owner;
    }

    @Override
    public void onAnimationStart(Animator animation) {

    }

    @Override
    public void onAnimationCancel(Animator animation) {

    }

    @Override
    public void onAnimationEnd(Animator animation) {
        welcomeView.firstShow = false;
        if (welcomeView.finishListener != null) {
            welcomeView.finishListener.onWelcomeFinished();
        }
    }

    @Override
    public void onAnimationRepeat(Animator animation) {

    }

}
