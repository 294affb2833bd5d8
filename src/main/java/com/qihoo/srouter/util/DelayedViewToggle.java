/*
 * Runnable that keeps a view and a flag and, when run, hands both to AppUtils.hideView.
 */
package com.qihoo.srouter.util;

import android.view.View;

final class DelayedViewToggle implements Runnable {
  final View view;
  final boolean visible;
  
  DelayedViewToggle(View view, boolean visible) {
    this.view = view;
    this.visible = visible;
  }

  @Override
  public void run() {
    AppUtils.hideView(view, visible);
  }
}
