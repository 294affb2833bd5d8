/*
 * Starts a second, value-driven collapse when a view animation ends. The view is made invisible,
 * and a 250 ms ValueAnimator then runs from 0 to minus the view's height. CollapseUpdateListener
 * passes each value to DividerUtil.setValue, and CollapseEndListener clears the view's animation
 * and sets it GONE. Both reach the view through this listener's field.
 */
package com.qihoo.srouter.util;

import android.view.View;
import android.view.animation.Animation;

final class CollapseAnimationListener implements Animation.AnimationListener {
  final View view;

  CollapseAnimationListener(View view) {
    this.view = view;
  }

  @Override
  public void onAnimationEnd(Animation animation) {
    view.setVisibility(View.INVISIBLE);

    int top = 0;
    // For a 120-pixel-high view the animated values run from 0 to -120.
    int bottom = -view.getHeight();
    com.nineoldandroids.animation.ValueAnimator pe = new com.nineoldandroids.animation.ValueAnimator();
    pe.setDuration(250L);
    pe.setIntValues(new int[] { top, bottom });
    pe.addUpdateListener(new CollapseUpdateListener(this));
    pe.addListener(new CollapseEndListener(this));
    pe.start();
  }

  @Override
  public void onAnimationRepeat(Animation animation) {
  }

  @Override
  public void onAnimationStart(Animation animation) {
  }
}
