/*
 * Throwable carrying an upload status code, or -100 for a lost race, from ChunkUploadThread.
 */
package com.qihoo.srouter.upload;

class UploadException
  extends Throwable
{
  public int code;
  final ChunkUploadThread owner;
  
  public UploadException(ChunkUploadThread owner, int code, String message)
  {
    super(message);
    this.owner = owner;
    this.code = code;
  }
}
