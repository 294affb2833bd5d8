package com.qihoo.srouter.util;

import android.view.View;

class CollapseEndListener implements com.a.a.b {
  final CollapseAnimationListener owner;

  CollapseEndListener(CollapseAnimationListener owner) {
    this.owner = owner;
  }

  @Override
  public void a(com.a.a.a_2 animation) {
  }

  @Override
  public void b(com.a.a.a_2 animation) {
    // Clears the view's animation before removing it from layout with GONE.
    owner.view.clearAnimation();
    owner.view.setVisibility(View.GONE);
  }

  @Override
  public void c(com.a.a.a_2 animation) {
  }

  @Override
  public void d(com.a.a.a_2 animation) {
  }
}
