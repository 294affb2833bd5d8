/*
 * Listens to an animation and starts the owner's ring animation when it begins, but only if built
 * with visibleOnStart true. End and repeat events do nothing.
 */
package com.qihoo.srouter.activity.view;

import android.view.animation.Animation;

class AnimationStartListener implements Animation.AnimationListener {
    final AnnularDeviceMapView owner;
    final boolean visibleOnStart;

    AnimationStartListener(AnnularDeviceMapView owner, boolean visibleOnStart) {
        this.owner = owner;
        this.visibleOnStart = visibleOnStart;
    }

    @Override
    public void onAnimationStart(Animation anim) {
        if (visibleOnStart) {
            owner.playRing();
        }
    }

    @Override
    public void onAnimationEnd(Animation anim) {

    }

    @Override
    public void onAnimationRepeat(Animation anim) {

    }
}
