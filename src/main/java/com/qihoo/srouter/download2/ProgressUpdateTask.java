/*
 * Applies a new downloaded byte count to the task with the given url: it updates the count and
 * speed sample, saves the row, then tells listeners with the completion flag false. If the task is
 * gone, nothing happens.
 */
package com.qihoo.srouter.download2;

import android.content.Context;

class ProgressUpdateTask
  implements Runnable
{
  final Context context;
  final int progress;
  final DownloadService service;
  final String url;

  ProgressUpdateTask(DownloadService service, String url, Context context, int progress)
  {
    this.service = service;
    this.url = url;
    this.context = context;
    this.progress = progress;
  }

  @Override
  public void run()
  {
      DownloadInfo task = this.service.getTask(this.url);
      if (task != null)
      {
          task.updateCurrentBytes(this.context, this.progress);
          DownloadDatabase.getInstance(this.context).updateDownload(task);
          DownloadService.notifyTaskChanged(this.service, task, false, 0);
      }
  }
}
