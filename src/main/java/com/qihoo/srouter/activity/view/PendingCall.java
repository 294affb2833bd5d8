/*
 * Animation listener that defers a view's removal: when the animation ends it posts a
 * DeferredCall, built from this listener, to the owner's queue.
 */
package com.qihoo.srouter.activity.view;

import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;

/**
 * Takes a view out of its parent once its hide animation ends. The removal is posted
 * (DeferredCall), since a view may not leave its parent while the parent draws its animation.
 */
class PendingCall implements Animation.AnimationListener {

    final ViewGroup owner;
    final View view;

    PendingCall(ViewGroup owner, View view) {
        this.owner = owner;
        this.view = view;
    }

    @Override
    public void onAnimationStart(Animation animation) {
    }

    @Override
    public void onAnimationEnd(Animation animation) {
        // DeferredCall is given this listener, whose owner and view fields are visible within the
        // package.
        owner.post(new DeferredCall(this));
    }

    @Override
    public void onAnimationRepeat(Animation animation) {
    }
}
