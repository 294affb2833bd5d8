package com.qihoo.srouter.download2;

class DeleteTask
  implements Runnable
{
  final DownloadService service;
  final String url;

  DeleteTask(DownloadService service, String url)
  {
    this.service = service;
    this.url = url;
  }

  @Override
  public void run()
  {
      // Null when the task is already gone; nothing is left to delete then.
      DownloadInfo info = this.service.getTask(this.url);
      if (info != null)
          this.service.removeTask(this.service, info, true);
  }
}
