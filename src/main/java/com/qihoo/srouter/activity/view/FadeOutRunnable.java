/*
 * Fades the owner's result banner from opaque to transparent over one second. Fill-after keeps it
 * invisible, while its visibility stays VISIBLE until showResult clears the animation.
 */
package com.qihoo.srouter.activity.view;

import android.view.animation.AlphaAnimation;

class FadeOutRunnable implements Runnable {
    final ChannelStateView owner;

    FadeOutRunnable(ChannelStateView owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        AlphaAnimation animation = new AlphaAnimation(1, 0);
        animation.setDuration(1000);
        animation.setFillAfter(true);
        owner.resultLayout.setAnimation(animation);
        animation.startNow();
    }
}
