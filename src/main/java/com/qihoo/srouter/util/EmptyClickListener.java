/*
 * Click listener whose onClick has an empty body, so every click is ignored.
 */
package com.qihoo.srouter.util;

import android.view.View;

final class EmptyClickListener implements View.OnClickListener {
  @Override
  public void onClick(View v) {
  }
}
