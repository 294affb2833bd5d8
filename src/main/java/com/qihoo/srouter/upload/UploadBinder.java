/*
 * Binder that hands bound clients the UploadService given to its constructor.
 */
package com.qihoo.srouter.upload;

import android.os.Binder;

public class UploadBinder
  extends Binder
{
  final UploadService service;
  
  public UploadBinder(UploadService service)
  {
    this.service = service;
  }
  
  public UploadService getService()
  {
    return this.service;
  }
}
