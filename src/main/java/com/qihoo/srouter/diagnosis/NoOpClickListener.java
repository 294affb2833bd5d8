package com.qihoo.srouter.diagnosis;

import android.view.View;

class NoOpClickListener
  implements View.OnClickListener
{
  final UpgradeManager owner;
  
  NoOpClickListener(UpgradeManager paramUpgradeManager)
  {
    this.owner = paramUpgradeManager;
  }
  
  /**
   * Clicks are ignored; nothing reaches the owner.
   */
  @Override
  public void onClick(View paramView) {}
}
