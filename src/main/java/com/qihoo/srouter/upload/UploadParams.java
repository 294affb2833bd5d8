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
  
  /**
   * Building this object sets the task to status 192 at once, and setStatus writes straight
   * through to the task.
   */
  public UploadParams(UploadTask paramUploadTask, String paramString)
  {
    this.mimeType = ChunkUploadThread.normalizeMimeType(paramUploadTask.mimeType);
    this.fileName = paramString;
    this.remotePath = paramString;
    this.localPath = paramUploadTask.getSavedPath();
    this.totalLength = paramUploadTask.getResId();
    this.entry = paramUploadTask;
    this.entry.setStatus(Uploads.STATUS_RUNNING);
    return;
  }
  
  public void setStatus(int paramInt)
  {
    this.entry.setStatus(paramInt);
  }
}
