package com.qihoo.srouter.util;

class CollapseUpdateListener implements com.a.a.au {
  final CollapseAnimationListener owner;

  CollapseUpdateListener(CollapseAnimationListener owner) {
    this.owner = owner;
  }

  @Override
  public void a(com.a.a.an event) {
    // Same Integer cast as ViewValueListener. Each value is applied to the owner's view.
    int value = ((Integer)event.m()).intValue();
    DividerUtil.setValue(owner.view, value);
  }
}
