package com.qihoo.srouter.util;

import android.view.View;

final class ViewValueListener implements com.nineoldandroids.animation.ValueAnimator.AnimatorUpdateListener {
  final View view;

  ViewValueListener(View view) {
    this.view = view;
  }

  @Override
  public void onAnimationUpdate(com.nineoldandroids.animation.ValueAnimator event) {
    // Throws ClassCastException unless event.getAnimatedValue() holds an Integer. The value is passed unchanged
    // to DividerUtil.setValue.
    int value = ((Integer)event.getAnimatedValue()).intValue();
    DividerUtil.setValue(view, value);
  }
}
