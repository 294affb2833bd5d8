package com.qihoo.srouter.diagnosis;

import android.view.View;

class UrlClickListener
  implements View.OnClickListener
{
  final UpgradeManager owner;
  final String url;
  
  UrlClickListener(UpgradeManager paramUpgradeManager, String paramString)
  {
    this.owner = paramUpgradeManager;
    this.url = paramString;
  }
  
  @Override
  public void onClick(View paramView)
  {
    // Each listener forwards the url it was built with, so views can share one owner.
    this.owner.downloadApk(this.url);
  }
}
