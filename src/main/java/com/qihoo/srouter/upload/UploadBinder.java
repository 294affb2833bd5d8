package com.qihoo.srouter.upload;

import android.os.Binder;

/**
 * Lets a bound client reach the owning UploadService instance directly.
 */
public class UploadBinder
  extends Binder
{
  final UploadService service;
  
  public UploadBinder(UploadService paramUploadService)
  {
    this.service = paramUploadService;
  }
  
  public UploadService getService()
  {
    return this.service;
  }
}
