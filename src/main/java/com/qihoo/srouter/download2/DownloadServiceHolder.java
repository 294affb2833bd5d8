/*
 * Holds a reference to the download service as a ServiceCallback.
 */
package com.qihoo.srouter.download2;

class DownloadServiceHolder
  implements ServiceCallback
{
  final DownloadService service;

  DownloadServiceHolder(DownloadService service)
  {
    this.service = service;
  }
}
