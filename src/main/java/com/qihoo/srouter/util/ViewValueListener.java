package com.qihoo.srouter.util;

import android.view.View;

final class ViewValueListener implements com.a.a.au {
  final View view;

  ViewValueListener(View view) {
    this.view = view;
  }

  @Override
  public void a(com.a.a.an event) {
    // Throws ClassCastException unless event.m() holds an Integer. The value is passed unchanged
    // to DividerUtil.setValue.
    int value = ((Integer)event.m()).intValue();
    DividerUtil.setValue(view, value);
  }
}
