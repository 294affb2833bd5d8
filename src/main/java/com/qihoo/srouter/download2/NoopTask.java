/*
 * A Runnable holding the download service whose run does nothing.
 */
package com.qihoo.srouter.download2;

class NoopTask
  implements Runnable
{
  final DownloadService service;

  NoopTask(DownloadService service)
  {
    this.service = service;
  }

  @Override
  public void run()
  {
  }
}
