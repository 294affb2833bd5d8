package com.qihoo.srouter.activity.view;

import android.view.animation.Animation;

class ChannelAnimationListener implements com.a.a.b {
    final ChannelStateView owner;
    final int level;
    final Animation.AnimationListener endListener;

    ChannelAnimationListener(ChannelStateView owner, int level,
            Animation.AnimationListener endListener) {
        this.owner = owner;
        this.level = level;
        this.endListener = endListener;
    }

    @Override
    public void a(com.a.a.a_2 paramAnimator) {

    }

    @Override
    public void d(com.a.a.a_2 paramAnimator) {

    }

    /**
     * detected is set before setStateText so that level 0 clears the text. The caller then
     * receives a null Animation, so endListener must accept null.
     */
    @Override
    public void b(com.a.a.a_2 paramAnimator) {
        owner.stateText.clearAnimation();
        owner.detected = true;
        owner.playConnectAnimation();
        owner.setStateText(level);
        if (endListener != null) {
            endListener.onAnimationEnd(null);
        }
    }

    @Override
    public void c(com.a.a.a_2 paramAnimator) {

    }

}
