package com.qihoo.srouter.download2;

import java.util.Iterator;

/**
 * The single listener the manager registers with the service. It forwards each callback to every
 * listener in the manager's set, in unspecified order.
 */
class ListenerBroadcaster
  implements DownloadListener
{
  final DownloadManager owner;

  ListenerBroadcaster(DownloadManager paramDownloadManager)
  {
    this.owner = paramDownloadManager;
  }
  
  @Override
  public void onTaskUpdated(DownloadInfo paramDownloadInfo, boolean paramBoolean)
  {
    // Iterates the live set, so listeners must not be added from inside a callback.
    Iterator localIterator = this.owner.listeners.iterator();
    while (localIterator.hasNext())
      ((DownloadListener)localIterator.next()).onTaskUpdated(paramDownloadInfo, paramBoolean);
  }

  @Override
  public void onAllDone()
  {
    Iterator localIterator = this.owner.listeners.iterator();
    while (localIterator.hasNext())
      ((DownloadListener)localIterator.next()).onAllDone();
  }

  @Override
  public void onTaskAdded(DownloadInfo paramDownloadInfo)
  {
    Iterator localIterator = this.owner.listeners.iterator();
    while (localIterator.hasNext())
      ((DownloadListener)localIterator.next()).onTaskAdded(paramDownloadInfo);
  }
}
