/*
 * When a value animator ends, makes the view visible and slides it in from the left with a 250 ms
 * view animation; start, cancel and repeat are ignored.
 */
package com.qihoo.srouter.util;

import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;

final class SlideInListener implements com.nineoldandroids.animation.Animator.AnimatorListener {
  final View view;

  SlideInListener(View view) {
    this.view = view;
  }

  @Override
  public void onAnimationStart(com.nineoldandroids.animation.Animator animation) {
  }

  @Override
  public void onAnimationEnd(com.nineoldandroids.animation.Animator animation) {
    view.clearAnimation();
    view.setVisibility(View.VISIBLE);
    // Relative-to-self deltas move the view from one full width left of its place (-1.0) to its
    // place (0.0) with no vertical movement; fillAfter keeps it at the end position once the
    // animation stops.
    TranslateAnimation anim = new TranslateAnimation(Animation.RELATIVE_TO_SELF,
        -1.0F, Animation.RELATIVE_TO_SELF, 0.0F,
        Animation.RELATIVE_TO_SELF, 0.0F,
        Animation.RELATIVE_TO_SELF, 0.0F);
    anim.setDuration(250L);
    anim.setFillAfter(true);
    view.startAnimation(anim);
  }

  @Override
  public void onAnimationCancel(com.nineoldandroids.animation.Animator animation) {
  }

  @Override
  public void onAnimationRepeat(com.nineoldandroids.animation.Animator animation) {
  }
}
