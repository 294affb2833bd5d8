/*
 * Prepares the download service off the main thread. It loads every stored task into
 * service.tasks, logs them, posts a DownloadStarter to the service handler, subscribes the service
 * callback to DownloadRegistry and creates the two executors.
 */
package com.qihoo.srouter.download2;

import android.content.Context;

import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

import com.qihoo.srouter.util.Logger;

class InitTask
  implements Runnable
{
  final Context context;
  final DownloadService service;

  InitTask(DownloadService service, Context context)
  {
    this.service = service;
    this.context = context;
  }

  @Override
  public void run()
  {
      service.tasks = DownloadDatabase.getInstance(this.context).loadAllDownloads();
      Logger.debug("DownloadService", "init mDownloadsMap = " + String.valueOf(service.tasks));
      DownloadService.handler.post(new DownloadStarter(this));
      DownloadRegistry.addListener(this.service.callback);
      // Each executor runs one job at a time, in submission order, from an unbounded queue.
      DownloadService.executor = new ThreadPoolExecutor(1, 1, 600L, TimeUnit.SECONDS,
          new LinkedBlockingQueue());
      DownloadService.ioExecutor = new ThreadPoolExecutor(1, 1, 600L, TimeUnit.SECONDS,
          new LinkedBlockingQueue());
  }
}
