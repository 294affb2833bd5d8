/*
 * Click listener whose onClick does nothing, so clicking its view has no effect.
 */
package com.qihoo.srouter.diagnosis;

import android.view.View;

class NoOpClickListener
  implements View.OnClickListener
{
  final UpgradeManager owner;
  
  NoOpClickListener(UpgradeManager owner)
  {
    this.owner = owner;
  }
  
  @Override
  public void onClick(View view) {}
}
