/*
 * Callback for cancellation and for task updates, optionally flagged to refresh the notification.
 */
package com.qihoo.srouter.upload;

public abstract interface UploadCallback
{
  public abstract void onCancelled();
  
  public abstract void onTaskUpdated(UploadTask task);
  
  public abstract void onTaskUpdatedWithFlag(UploadTask task, boolean refreshNotification);
}
