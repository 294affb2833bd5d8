/*
 * Finishes a channel detection run when the progress animator ends. It stops the label's blinking,
 * marks the owning view as detected, plays the connect icon animation, shows the text for the
 * measured level, and then passes the end on to an optional caller listener.
 */
package com.qihoo.srouter.activity.view;

import android.view.animation.Animation;

class ChannelAnimationListener implements com.nineoldandroids.animation.Animator.AnimatorListener {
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
    public void onAnimationStart(com.nineoldandroids.animation.Animator animation) {

    }

    @Override
    public void onAnimationRepeat(com.nineoldandroids.animation.Animator animation) {

    }

    @Override
    public void onAnimationEnd(com.nineoldandroids.animation.Animator animation) {
        owner.stateText.clearAnimation();
        // Set before setStateText so that level 0 blanks the label instead of being ignored.
        owner.detected = true;
        owner.playConnectAnimation();
        owner.setStateText(level);
        if (endListener != null) {
            endListener.onAnimationEnd(null);
        }
    }

    @Override
    public void onAnimationCancel(com.nineoldandroids.animation.Animator animation) {

    }

}
