package com.qihoo.srouter.activity.view;

class AnimatorProgressListener implements com.nineoldandroids.animation.ValueAnimator.AnimatorUpdateListener {
    final GuestModeOpenButton owner;

    AnimatorProgressListener(GuestModeOpenButton owner) {
        this.owner = owner;
    }

    @Override
    public void onAnimationUpdate(com.nineoldandroids.animation.ValueAnimator event) {
        // Whatever event.getAnimatedValue() returns must be an Integer, or this cast throws.
        int timeDelta = (Integer) event.getAnimatedValue();
        owner.progressBar.setProgress(timeDelta);
    }
}
