/*
 * Task details built by ChunkUploadThread; constructing one sets the task to RUNNING as a side
 * effect.
 */
package com.qihoo.srouter.upload;

class UploadParams
{
  public int errorCode = 0;
  public String errorMessage = "";
  public String fileName;
  public int httpStatus = 0;
  public String localPath;
  public String mimeType;
  public int progressStep = 0;
  public String remotePath;
  public long timestamp = -1L;
  public String totalLength;
  public UploadTask entry;
  
  public UploadParams(UploadTask task, String fileName)
  {
    this.mimeType = ChunkUploadThread.normalizeMimeType(task.mimeType);
    this.fileName = fileName;
    this.remotePath = fileName;
    this.localPath = task.getSavedPath();
    this.totalLength = task.getResId();
    this.entry = task;
    this.entry.setStatus(Uploads.STATUS_RUNNING);
    return;
  }
  
  /**
   * Writes straight through to the task, so every holder of that UploadTask sees the status.
   */
  public void setStatus(int status)
  {
    this.entry.setStatus(status);
  }
}
