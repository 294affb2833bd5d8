/*
 * Holds one download task: request fields that DownloadDatabase saves and loads column by column,
 * plus a DownloadResource in info that carries the url, saved location, state, sizes and times.
 * Most accessors read or write info, so info must be set before they are called.
 * updateCurrentBytes records progress and recomputes a transfer speed from the time and byte count
 * of the previous sample. setSavedPath writes the task back through the shared DownloadDatabase
 * when the path changes. The other helpers read the active network, name network error codes and
 * drive a ProgressBar.
 */
package com.qihoo.srouter.download2;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.text.TextUtils;
import android.view.View;
import android.widget.ProgressBar;

import com.qihoo.srouter.upload.FileSizeFormatter;

import java.util.concurrent.atomic.AtomicBoolean;

public class DownloadInfo
{
  /**
   * Stored in the mid column, where DownloadDatabase uses it to find this task's row.
   */
  public int taskId;
  
  public int fuzz;
  public int destination;
  public int visibility;
  public int control;
  public int numFailed;
  public int retryAfter;
  public int redirectCount;
  public boolean noIntegrity;
  public String hint;
  public String mimeType;
  public String className;
  public String extras;
  public String cookies;
  public String userAgent;
  public String referer;
  public String eTag;
  public String auditionUrl;
  public String format;
  public DownloadResource info;
  public long createTime = System.currentTimeMillis();
  public long lastUpdateTime = System.currentTimeMillis();
  public AtomicBoolean started = new AtomicBoolean(false);
  public View view;
  private long lastSampleTime;
  private long lastSampleBytes;
  private String speed;

    public DownloadInfo(Context context)
    {
    }

    /**
     * The saved dir, not the url, is the key that loadAllDownloads uses for its map.
     */
    public String getKey()
    {
        return info.getSavedDir();
    }

    public String getResId()
    {
        return info.getSavedDir();
    }

  public void setStatus(int status)
  {
        info.setState(status);
  }

    public int getStatus()
    {
        return info.getState();
    }

    public void updateCurrentBytes(Context context, long current)
    {
        // An unchanged count returns early, so no new speed sample is taken.
        if (current != info.getDownloaded())
        {
            info.setDownloaded(current);
            updateSpeed(context);
        }
    }

    private void updateSpeed(Context context)
    {
        long now = System.currentTimeMillis();
        long last = lastSampleTime;
        long curent = getCurrentBytes();
        // The first sample has no earlier count, so the current one is used and the delta comes
        // out as 0.
        if (lastSampleBytes == 0L)
          lastSampleBytes = getCurrentBytes();
        speed = formatSpeed(context, now, curent, last, lastSampleBytes);
        lastSampleTime = now;
        lastSampleBytes = curent;
    }
  
  /**
   * Gives bytes per second since the previous sample, formatted by FileSizeFormatter with "/s"
   * added. For example, 1,000,000 more bytes after 2000 ms gives 1,000,000 / 2000 * 1000 = 500,000
   * per second. A negative delta counts as 0, and when no time has passed the interval falls back
   * to 1000 ms, so there is no division by zero.
   */
  private String formatSpeed(Context context, long now, long current, long lastTime, long lastBytes)
  {
      long spent = now - lastTime;
      long delta = current - (lastBytes <= 0L ? current : lastBytes);
      if (spent <= 0L)
          spent = System.currentTimeMillis() - now;
      double speed = (double) (delta <= 0L ? 0L : delta) / (spent <= 0L ? 1000L : spent) * 1000.0;
      return FileSizeFormatter.formatFileSize(context, (long) (speed <= 0.0 ? 0.0 : speed)) + "/s";
  }

  public long getCurrentBytes()
  {
      return info.getDownloaded();
  }

  public void setTotalBytes(long total)
  {
      info.setTotalSize(total);
  }

  public long getTotalBytes()
  {
      return info.getTotalSize();
  }

  public long getLastModifTime()
  {
       return info.getCreateTime();
  }



  /**
   * True for a running, merging or pending status.
   */
  public boolean isActive()
  {
      boolean runningOrMerging = DownloadStatus.isRunningOrMerging(getStatus());
      if (!runningOrMerging && Downloads.STATUS_PENDING != getStatus())
          return false;
      return true;
  }

  /**
   * A merge error stays as it is; any other status becomes pending, which isActive still counts as
   * active.
   */
  public void pause()
  {
      if (getStatus() != Downloads.STATUS_MERGE_ERROR)
          setStatus(Downloads.STATUS_PENDING);
  }

  public String getDownloadPath()
  {
      return info.getPackageName();
  }

  public String getMarketId()
  {
      return info.getApkMd5();
  }

  public String getName()
  {
      return info.getName();
  }
  
  public String getSavedPath()
  {
      return info.getSavedPath();
  }

  /**
   * Saves only when the new path is non-empty, an old path existed and the two differ ignoring
   * case; a first path (old one null) is kept in memory only.
   */
  public void setSavedPath(Context context, String saved)
  {
      String src  = info.getSavedPath();
      info.setSavedPath(saved);
      if (!TextUtils.isEmpty(saved) && src != null
          && !src.equalsIgnoreCase(saved))
        DownloadDatabase.getInstance(context).updateDownload(this);
  }

  @Override
  public String toString()
  {
      return "";
  }

  public int getNetworkStatus(Context context)
  {
      if (getNetworkType(context) != null)
          return 1;
      return 2;
  }

  public Integer getNetworkType(Context context)
  {
      // A missing manager or no active network gives null; otherwise the result is the network's
      // type constant.
      ConnectivityManager manager = (ConnectivityManager)context.getSystemService("connectivity");
      Object mgr;
      if (manager == null)
          mgr = null;
      else
      {
          NetworkInfo networkInfo = manager.getActiveNetworkInfo();
          if (networkInfo == null)
              mgr = null;
          else
              mgr = Integer.valueOf(networkInfo.getType());
      }
      return (Integer)mgr;
  }

  public String getErrorMessage(int error)
  {
      String result = null;
      switch (error) {
          case 2:
              result = "no network connection available";
              break;
          case 3:
              result = "download size exceeds limit for mobile network";
              break;
          case 4:
              result = "download size exceeds recommended limit for mobile network";
              break;
          case 5:
              result = "download cannot use the current network connection because it is roaming";
              break;
          case 6:
              result = "download was requested to not use the current network type";
              break;
          default:
              result = "unknown error with network connectivity";
      }
      return result;
  }

  public int updateProgress(ProgressBar bar)
  {
      int progress = 0;
      if (getTotalBytes() > 0L){
          // Whole percent, rounded down: 250 of 1000 bytes gives 25. A zero or negative total
          // shows 0.
          progress = (int)(getCurrentBytes() * 100L / getTotalBytes());
          bar.setProgress(progress);
      }
      else
          bar.setProgress(0);
     return progress;
  }

  /**
   * Compares saved paths ignoring case; returns false when either path is empty or other has no
   * info.
   */
  public boolean isSameFile(DownloadInfo other)
  {
    if ((other.info != null) && !TextUtils.isEmpty(other.info.savedPath)
      && !TextUtils.isEmpty(info.savedPath))
        return other.info.savedPath.equalsIgnoreCase(info.savedPath);
    return false;
  }
}
