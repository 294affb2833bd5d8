/*
 * Copies each boxed integer from the progress animator into the owner's circle, so the ring fills
 * as the value climbs from 0 to its max.
 */
package com.qihoo.srouter.activity.view;

class ChannelProgressListener implements com.nineoldandroids.animation.ValueAnimator.AnimatorUpdateListener {
    final ChannelStateView owner;

    ChannelProgressListener(ChannelStateView owner) {
        this.owner = owner;
    }

    @Override
    public void onAnimationUpdate(com.nineoldandroids.animation.ValueAnimator animation) {
        owner.bgCircle.setProgress(((Integer) animation.getAnimatedValue())
                .intValue());
    }

}
