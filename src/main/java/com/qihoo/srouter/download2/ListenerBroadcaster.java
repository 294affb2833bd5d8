/*
 * Forwards each service event to every listener in DownloadManager.listeners, in HashSet iteration
 * order, which has no set order. A listener that throws stops delivery to the listeners after it.
 */
package com.qihoo.srouter.download2;

import java.util.Iterator;

class ListenerBroadcaster
  implements DownloadListener
{
  final DownloadManager owner;

  ListenerBroadcaster(DownloadManager owner)
  {
    this.owner = owner;
  }
  
  @Override
  public void onTaskUpdated(DownloadInfo taskInfo, boolean isCompleteChanged)
  {
    // Iterates the live set, so the set must not change during a call.
    Iterator iterator = this.owner.listeners.iterator();
    while (iterator.hasNext())
      ((DownloadListener)iterator.next()).onTaskUpdated(taskInfo, isCompleteChanged);
  }

  @Override
  public void onAllDone()
  {
    Iterator iterator = this.owner.listeners.iterator();
    while (iterator.hasNext())
      ((DownloadListener)iterator.next()).onAllDone();
  }

  @Override
  public void onTaskAdded(DownloadInfo taskInfo)
  {
    Iterator iterator = this.owner.listeners.iterator();
    while (iterator.hasNext())
      ((DownloadListener)iterator.next()).onTaskAdded(taskInfo);
  }
}
