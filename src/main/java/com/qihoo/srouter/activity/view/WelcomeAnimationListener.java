package com.qihoo.srouter.activity.view;

import com.qihoo.srouter.comp.ValueAnimator;

/**
 * Only the end event is handled. The first-show flag is cleared before the finish listener is
 * called, so the listener already sees isFirstShow() as false.
 */
class WelcomeAnimationListener implements ValueAnimator.AnimatorListener {
    final WelcomeView welcomeView;

    WelcomeAnimationListener(WelcomeView owner) {
        this.welcomeView = owner;
    }

    @Override
    public void onStart(ValueAnimator.Animator paramAnimator) {

    }

    @Override
    public void onCancel(ValueAnimator.Animator paramAnimator) {

    }

    @Override
    public void onEnd(ValueAnimator.Animator paramAnimator) {
        welcomeView.firstShow = false;
        if (welcomeView.finishListener != null) {
            welcomeView.finishListener.onWelcomeFinished();
        }
    }

    @Override
    public void onRepeat(ValueAnimator.Animator paramAnimator) {

    }

}
