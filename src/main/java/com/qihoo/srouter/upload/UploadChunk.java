/*
 * Mutable state of one upload, shared by ChunkUploadThread and UploadResponseHandler: progress,
 * total, current range, temp file and the live request.
 */
package com.qihoo.srouter.upload;

import java.io.File;

import org.apache.http.client.methods.HttpPost;

import com.qihoo.srouter.http.RequestHandle;

class UploadChunk
{
  public long bytesSent = 0L;
  public RequestHandle client;
  public boolean done = false;
  public int failures = 0;
  public String fileLengthText;
  public HttpPost post;
  public long rangeEnd;
  public long rangeStart = 0L;
  public File tempFile;
  public long totalBytes;
  
  /**
   * The null checks let this run before any request was built, as run's finally may do.
   */
  public void cancel()
  {
    if (this.post != null) {
      this.post.abort();
    }
    if (this.client != null) {
      this.client.cancel();
    }
    return;
  }
  
  /**
   * Ends the range one chunk past bytesSent, capped at the total; e.g. bytesSent 8388608 and total
   * 10000000 give rangeEnd 10000000.
   */
  public void calculateRange()
  {
	this.rangeEnd = (this.bytesSent + ChunkUploadThread.chunkSize);
    if (this.rangeEnd > this.totalBytes) {
      this.rangeEnd = this.totalBytes;
    }
    com.qihoo.srouter.util.Logger.debug("UploadThread", "cacleRange mBytesSoFar = " + this.bytesSent + " mBytesEnd = " + this.rangeEnd + " mTotalBytes = " + this.totalBytes);
    return;
  }
}
