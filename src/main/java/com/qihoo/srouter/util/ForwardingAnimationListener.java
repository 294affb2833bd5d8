/*
 * Wraps an optional Animation.AnimationListener so slideOutAnimation can attach one even when
 * given null. Start and end events are forwarded only when a listener is present; repeat events
 * are dropped.
 */
package com.qihoo.srouter.util;

import android.view.animation.Animation;

final class ForwardingAnimationListener implements Animation.AnimationListener {
    final Animation.AnimationListener listener;

    ForwardingAnimationListener(final Animation.AnimationListener listener) {
        this.listener = listener;
    }

    @Override
    public void onAnimationStart(final Animation animation) {
        if (listener != null) listener.onAnimationStart(animation);
    }

    @Override
    public void onAnimationEnd(final Animation animation) {
        if (listener != null) listener.onAnimationEnd(animation);
    }

    @Override
    public void onAnimationRepeat(final Animation animation) {

    }

}
