/*
 * One-shot pre-draw hook: just before the next frame is drawn, it starts AppUtils.slideInAnimation
 * for the source and target views.
 */
package com.qihoo.srouter.util;

import android.view.View;
import android.view.ViewTreeObserver;

final class OnPreDrawTransition implements ViewTreeObserver.OnPreDrawListener {
  final View source;
  final View target;
  final View anchor;

  OnPreDrawTransition(View source, View target, View anchor) {
    this.source = source;
    this.target = target;
    this.anchor = anchor;
  }

  @Override
  public boolean onPreDraw() {
    AppUtils.slideInAnimation(source, target, 2, null, 180L);
    // Removing itself from the anchor's observer makes it run only once; returning true lets the
    // frame draw.
    anchor.getViewTreeObserver().removeOnPreDrawListener(this);
    return true;
  }
}
