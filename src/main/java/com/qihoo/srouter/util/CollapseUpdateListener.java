/*
 * Feeds each frame of the collapse animator to DividerUtil.setValue for the owner's view; the
 * animated value must be an Integer, as produced by setIntValues.
 */
package com.qihoo.srouter.util;

class CollapseUpdateListener implements com.nineoldandroids.animation.ValueAnimator.AnimatorUpdateListener {
  final CollapseAnimationListener owner;

  CollapseUpdateListener(CollapseAnimationListener owner) {
    this.owner = owner;
  }

  @Override
  public void onAnimationUpdate(com.nineoldandroids.animation.ValueAnimator event) {
    int value = ((Integer)event.getAnimatedValue()).intValue();
    DividerUtil.setValue(owner.view, value);
  }
}
