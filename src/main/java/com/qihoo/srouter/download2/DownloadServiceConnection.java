/*
 * Receives bind results for DownloadManager. On connect it takes the service from a LocalBinder,
 * registers the manager's broadcaster with it and marks the manager bound; on disconnect it
 * unregisters the broadcaster and clears those fields.
 */
package com.qihoo.srouter.download2;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

class DownloadServiceConnection
  implements ServiceConnection
{
  final DownloadManager owner;

  DownloadServiceConnection(DownloadManager owner)
  {
    this.owner = owner;
  }

  @Override
  public void onServiceConnected(ComponentName name, IBinder binder)
  {
    synchronized (this.owner.lock)
    {
      // Any other binder leaves bound false, but connecting is still cleared, so a later
      // getService can bind again.
      if ((binder instanceof LocalBinder))
      {
          this.owner.service = ((LocalBinder)binder).getService();
          this.owner.service.addListener(this.owner.listener);
          this.owner.bound = true;
      }
      this.owner.connecting = false;
    }
  }

  @Override
  public void onServiceDisconnected(ComponentName name)
  {
    if (this.owner.service != null)
          this.owner.service.removeListener(this.owner.listener);
    this.owner.service = null;
    this.owner.bound = false;
    this.owner.connecting = false;
  }
}
