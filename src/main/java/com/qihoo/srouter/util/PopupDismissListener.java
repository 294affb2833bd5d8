/*
 * Dismisses the held popup window when the animation ends, so a closing animation finishes before
 * the window disappears; start and repeat are ignored.
 */
package com.qihoo.srouter.util;

import android.view.animation.Animation;
import android.widget.PopupWindow;

final class PopupDismissListener implements Animation.AnimationListener {
  final PopupWindow popup;

  PopupDismissListener(PopupWindow popup) {
    this.popup = popup;
  }

  @Override
  public void onAnimationStart(Animation animation) {
  }

  @Override
  public void onAnimationEnd(Animation animation) {
    this.popup.dismiss();
  }

  @Override
  public void onAnimationRepeat(Animation animation) {
  }
}
