/*
 * Saves the current state of the task with the given url and tells listeners with the completion
 * flag true. On success it also raises the notification's finished count and stamps createTime
 * with the current time. The stamp comes after the save, so the stored row keeps the old time
 * until the next update.
 */
package com.qihoo.srouter.download2;

import android.content.Context;

class StatusUpdateTask
  implements Runnable
{
  final Context context;
  final DownloadService service;
  final String url;

  StatusUpdateTask(DownloadService service, String url, Context context)
  {
    this.service = service;
    this.url = url;
    this.context = context;
  }

  @Override
  public void run()
  {
      DownloadInfo task = this.service.getTask(this.url);
      if (task != null)
      {
          DownloadDatabase.getInstance(this.context).updateDownload(task);
          if (DownloadStatus.isSuccess(task.getStatus()))
          {
              service.notificationHelper.progress++;
              task.info.setCreateTime(System.currentTimeMillis());
          }
          else if (DownloadStatus.isError(task.getStatus()))
          {
          }
          DownloadService.notifyTaskChanged(this.service, task, true, 0);
      }
  }
}
