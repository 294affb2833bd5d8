/*
 * Runs on the service's poll executor to start a pending upload through an UploadMonitor and to
 * notify listeners afterward.
 */
package com.qihoo.srouter.upload;

import android.content.Context;
import android.text.TextUtils;

final class UploadDispatchTask
  extends WaitSignal
{
  Context context;
  UploadTask entry;
  final UploadService service;
  
  public UploadDispatchTask(UploadService service, Context context, UploadTask entry, boolean keepProgress)
  {
    this.service = service;
    this.entry = entry;
    this.context = context;
  }
  
  public void run()
  {
    // Does nothing unless the task is still PENDING when the executor reaches it.
    if (this.entry.getStatus() == Uploads.STATUS_PENDING)
    {
      if (TextUtils.isEmpty(this.entry.info.remoteName))
      {
        this.entry.setStatus(Uploads.STATUS_RUNNING);
        this.service.notifyTaskChanged(this.context, this.entry.info.getLocalPath(), true);
      }
      UploadMonitor monitor = new UploadMonitor(this.service, this.context, this.entry);
      this.entry.setStatus(Uploads.STATUS_RUNNING);
      monitor.startUploadAndWait(this.context);
      this.service.notifyTaskChanged(this.context, this.entry.info.getLocalPath(), true);
      // After a failed run, the paused flag that UploadStarter set on a failed restart is cleared.
      if ((this.entry.info.isFailed()) && (this.entry.info.paused)) {
        this.entry.info.paused = false;
      }
    }
  }
}
