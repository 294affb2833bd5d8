/*
 * Finishes the collapse driven by CollapseAnimationListener's ValueAnimator. When that animator
 * ends, the owner's view has its view animation cleared and is set GONE, so it no longer takes
 * layout space. Cancel and repeat events are ignored.
 */
package com.qihoo.srouter.util;

import android.view.View;

class CollapseEndListener implements com.nineoldandroids.animation.Animator.AnimatorListener {
  final CollapseAnimationListener owner;

  CollapseEndListener(CollapseAnimationListener owner) {
    this.owner = owner;
  }

  @Override
  public void onAnimationStart(com.nineoldandroids.animation.Animator animation) {
  }

  @Override
  public void onAnimationEnd(com.nineoldandroids.animation.Animator animation) {
    owner.view.clearAnimation();
    owner.view.setVisibility(View.GONE);
  }

  @Override
  public void onAnimationCancel(com.nineoldandroids.animation.Animator animation) {
  }

  @Override
  public void onAnimationRepeat(com.nineoldandroids.animation.Animator animation) {
  }
}
