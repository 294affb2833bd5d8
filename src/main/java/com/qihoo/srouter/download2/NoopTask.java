package com.qihoo.srouter.download2;

class NoopTask
  implements Runnable
{
  final DownloadService service;

  NoopTask(DownloadService paramDownloadService)
  {
    this.service = paramDownloadService;
  }

  /**
   * Has no effect when run.
   */
  @Override
  public void run()
  {
  }
}
