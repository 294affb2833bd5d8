package com.qihoo.srouter.download2;

class DeleteTask
  implements Runnable
{
  final DownloadService service;
  final String url;

  DeleteTask(DownloadService paramDownloadService, String paramString)
  {
    this.service = paramDownloadService;
    this.url = paramString;
  }

  @Override
  public void run()
  {
      // Null when the task is already gone; deleteTask then receives null.
      DownloadInfo info = this.service.getTask(this.url);
      DownloadService.deleteTask(this.service, info);
  }
}
