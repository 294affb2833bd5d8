/*
 * Uploads one local file to the router on a background thread, sending one multipart POST per
 * pass. run reads the file length, then repeats uploadChunk and checkState until
 * UploadResponseHandler has moved bytesSent up to the total, or until more than ten failed replies
 * have built up in retryCount. The handler and this thread share the UploadChunk, retryCount and
 * requestBody. requestBody is the random key that encrypts the form fields and then decrypts the
 * reply. Only the thread that wins preparer.cancel() writes status to the task.
 */
package com.qihoo.srouter.upload;

import android.content.Context;
import android.os.PowerManager;

import com.qihoo.srouter.constant.AppInfo;
import com.qihoo.srouter.http.HttpHelper;
import com.qihoo.srouter.http.RequestHandle;
import com.qihoo.srouter.model.TransferRecord;
import com.qihoo.srouter.provider.ProviderHelper;
import com.qihoo.srouter.task.BaseUrlTask;
import com.qihoo.srouter.util.AppUtils;
import com.qihoo.srouter.util.CryptoUtils;
import com.qihoo.srouter.util.OnlineManager;
import com.qihoo.srouter.util.ParamUtils;

import java.io.File;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.Locale;
import java.util.TreeMap;

import org.apache.http.NameValuePair;
import org.apache.http.client.ResponseHandler;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.params.HttpClientParams;

public class ChunkUploadThread
  extends Thread
{
  /**
   * Bytes per chunk. The response handler advances bytesSent by exactly this much on each accepted
   * reply, and files longer than this go through FileCacheUtils.
   */
  public static long chunkSize = 4194304L;
  Context context;
  UploadTask entry;
  String lastError = null;
  /**
   * Random key bytes made fresh for each request. UploadResponseHandler decrypts the reply with
   * them, so they must be set before execute.
   */
  byte[] requestBody;
  /**
   * Counts failed replies across the whole file and is never reset. run stops once it passes 10.
   */
  int retryCount;
  boolean running = true;
  private UploadService service;
  private ResponseHandler responseHandler;
  UploadParams params;
  UploadMonitor preparer;
  /**
   * Becomes true once this thread has won preparer.cancel(); run writes status only when it is
   * set.
   */
  boolean winnerClaimed = false;
  
  public ChunkUploadThread(UploadService service, Context context, UploadMonitor monitor, UploadTask task, String fileName)
  {
    this.service = service;
    this.context = context;
    this.entry = task;
    this.params = new UploadParams(task, fileName);
    this.preparer = monitor;
  }
  
  /**
   * Stores the on-disk length of the file at info.remoteName as the uploaded size, which run then
   * uses as the total byte count.
   */
  private void updateFileLength() {
		File file = new File(this.entry.info.remoteName);
		this.entry.info.setUploadedSize(file.length());
	}
  
  /**
   * Builds the Content-Range value from the chunk's range, e.g. bytesSent 0, rangeEnd 4194304 and
   * total 10000000 give "bytes 0-4194303/10000000".
   */
  private String formatRange(UploadChunk uc)
  {
    return "bytes " + uc.bytesSent + "-" + (uc.rangeEnd - 1L) + "/" + uc.totalBytes;
  }
  
  /**
   * Sends one POST holding the file part and the encrypted form fields, and passes the reply to
   * responseHandler. On any throw it aborts the request and cancels the client, then rethrows.
   */
  private void uploadChunk(UploadChunk uc, String remoteId, String destDir, String fileToUpload, ResponseHandler responseHandler)
    throws Throwable
  {
		HttpPost post = new HttpPost(HttpHelper.encodeUrl("http://router.example/home1/"));
		uc.post = post;
		try
		{
			TreeMap fields = new TreeMap();
			fields.put("cmd", "usb.uploadFile");
			fields.put("filename", remoteId);
			fields.put("path", destDir);
			fields.put("user_mac", AppUtils.getDeviceId(this.context));
			fields.put("ticket", ProviderHelper.queryPref(this.context, "local_manage_token_key"));
			fields.put("cos", "and");
			fields.put("cver", AppInfo.versionName);
			this.requestBody = CryptoUtils.randomKey().getBytes();
			BaseUrlTask.encryptParams(fields, this.requestBody);
			ArrayList pairs = ParamUtils.encode2Post(fields);
			RequestHandle client = RequestHandle.create(null, this.context);
			uc.client = client;
			HttpClientParams.setRedirecting(client.getParams(), true);
			com.qihoo.srouter.util.Logger.debug("UploadThread", "excuteUpload CHUNK = " + chunkSize);
			// Larger files are cut into a cache file by FileCacheUtils; otherwise the range is
			// computed here and the whole file is sent.
			if (uc.totalBytes > chunkSize)
			{
				FileCacheUtils.createCacheFile(this.context, fileToUpload, uc);
			}
			else
			{
				uc.calculateRange();
				uc.tempFile = new File(fileToUpload);
			}
			if (uc.totalBytes >= chunkSize) {
				post.addHeader("Content-Range", formatRange(uc));
			}
			post.setHeader("Accept-Encoding", "gzip, deflate");
	  		org.apache.http.entity.mime.MultipartEntity entity = new org.apache.http.entity.mime.MultipartEntity();
	  		entity.addPart("file", new org.apache.http.entity.mime.content.FileBody(uc.tempFile));
			for (Object item : pairs)
			{
				NameValuePair pair = (NameValuePair)item;
				org.apache.http.entity.mime.content.StringBody body = new org.apache.http.entity.mime.content.StringBody(pair.getValue(), Charset.forName("UTF-8"));
				entity.addPart(pair.getName(), body);
			}
			post.setEntity(entity);
			// Only the first pass has to claim. If preparer.cancel() refuses, this thread stops
			// with code -100, and because winnerClaimed stays false it leaves the task status
			// alone.
			if ((!this.winnerClaimed) && (!this.preparer.cancel())) {
				this.running = false;
				throw new UploadException(this, -100, "Race condition Failed, There is one winner");
			}
			this.winnerClaimed = true;
			client.execute(post, responseHandler);
			return;
		}
		catch (Throwable e)
		{
			uc.post.abort();
			uc.client.cancel();
			throw e;
		}
  }
  
  /**
   * Cleanup in finally runs on every exit, including the early return when the monitor is not
   * active.
   */
  public void run()
  {
    android.os.Process.setThreadPriority(10);
    UploadChunk chunk = new UploadChunk();
    PowerManager.WakeLock wakeLock = null;
    try
    {
      checkState();
      wakeLock = ((PowerManager)this.context.getSystemService("power")).newWakeLock(1, "UploadThread");
      wakeLock.acquire();
      if (!this.preparer.isActive())
      {
        this.running = false;
        return;
      }
      updateFileLength();
      chunk.fileLengthText =  String.valueOf(this.entry.info.getUploadedSize());
      chunk.bytesSent = this.entry.getCurrentBytes();
      chunk.totalBytes = this.entry.info.getUploadedSize();
      String remoteHost = this.entry.info.remoteHost;
      String remoteId = this.entry.info.md5;
      String destDir = this.entry.getUploadDirUrl();
      String fileToUpload = this.entry.info.remoteName;
      this.responseHandler = new UploadResponseHandler(this, chunk);
      // Each pass ends with checkState, so a cancel, pause or router change between chunks stops
      // the loop. With retryCount starting at 0, the eleventh failed reply makes it 11 and ends
      // the loop.
      do
      {
        uploadChunk(chunk, remoteId, destDir, fileToUpload, this.responseHandler);
        checkState();
      } while ((this.retryCount <= 10) && (chunk.bytesSent < chunk.totalBytes));
      if (this.retryCount > 10) {
        this.params.setStatus(Uploads.STATUS_UNKNOWN_ERROR);
      }
      return;
    }
    catch (UploadException e)
    {
      // A cancel also asks the service to stop the task; the other codes only set status.
      if (e.code == Uploads.STATUS_CANCELED) {
        reportStatus(this.context, this.entry.getKey());
      }
      // A thread that lost the race never claimed, so it leaves the winner's status untouched.
      if (this.winnerClaimed) {
        this.params.setStatus(e.code);
      }
      return;
    }
    catch (Throwable e)
    {
      if (this.winnerClaimed)
      {
        this.params.errorMessage = e.toString();
        this.params.setStatus(Uploads.STATUS_UNKNOWN_ERROR);
      }
      return;
    }
    finally
    {
      // Aborts any open request, marks the task as not running and wakes whoever waits on the
      // monitor.
      chunk.cancel();
      finish();
      if (wakeLock != null) {
        wakeLock.release();
      }
    }
  }
  
  public void finish()
  {
    this.entry.running.set(false);
    this.preparer.notifyWaiter();
    return;
  }
  
  final void reportProgress(Context context, String key, long bytesSent)
  {
	  this.service.updateTaskTime(context, key, bytesSent);
  }
  
  private void reportStatus(Context context, String key)
  {
    this.service.stopTask(context, key);
  }
  
  /**
   * Checks run in this order under the task's lock: canceled, paused (control nonzero), no router
   * state, then a router whose ssid and bssid don't match. Each one throws with its matching
   * status.
   */
  private void checkState()
    throws UploadException
  {
    synchronized (this.entry)
    {
      if (this.entry.getStatus() == Uploads.STATUS_CANCELED) {
        throw new UploadException(this, Uploads.STATUS_CANCELED, "download canceled");
      }
      if (this.entry.control != 0) {
        throw new UploadException(this, Uploads.STATUS_PAUSED, "download paused by owner");
      }
      TransferRecord routerState = OnlineManager.getRouterState(this.context);
      if (routerState == null) {
        throw new UploadException(this, Uploads.STATUS_NO_USB, "usb is not connect");
      }
      if (!routerState.matchesKeys(this.entry.info.ssid, this.entry.info.bssid)) {
        throw new UploadException(this, Uploads.STATUS_DIFF_USB, "usb is not match");
      }
    }
  }
  
  /**
   * Trims, lowercases and drops parameters, e.g. " Text/Plain; charset=UTF-8" gives "text/plain".
   * A null input gives null through the caught NullPointerException.
   */
  static String normalizeMimeType(String mimeType)
  {
    try
    {
      String type = mimeType.trim().toLowerCase(Locale.ENGLISH);
      int semicolon = type.indexOf(';');
      if (semicolon != -1) {
        type = type.substring(0, semicolon);
      }
      return type;
    }
    catch (NullPointerException e) {}
    return null;
  }
}
