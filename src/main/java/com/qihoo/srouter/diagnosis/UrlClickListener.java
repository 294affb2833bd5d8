/*
 * Click listener that passes the url fixed at construction to its UpgradeManager's downloadApk on
 * each click.
 */
package com.qihoo.srouter.diagnosis;

import android.view.View;

class UrlClickListener
  implements View.OnClickListener
{
  final UpgradeManager owner;
  final String url;
  
  UrlClickListener(UpgradeManager owner, String url)
  {
    this.owner = owner;
    this.url = url;
  }
  
  @Override
  public void onClick(View view)
  {
    this.owner.downloadApk(this.url);
  }
}
