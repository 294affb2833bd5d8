/*
 * Shows one download status notification for DownloadService, built from the service's error and
 * task counts and the finished count kept in progress. When there are errors, the notification is
 * shown through startForeground. Otherwise the service leaves the foreground and a plain
 * notification is posted, but only when the count or progress changed since the last call. The
 * last shown values are static, so every instance shares them, and the constructor publishes
 * itself in instance.
 */
package com.qihoo.srouter.download2;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;

import com.qihoo.srouter.R;
import com.qihoo.srouter.util.NotificationUtils;

public class NotificationHelper
{
  private Context context;
  public static NotificationHelper instance;
  /**
   * Count of finished downloads; StatusUpdateTask increments it on each success.
   */
  public int progress = 0;
  private static int lastNotifiedCount = 0;
  private static int lastNotifiedStatus = 0;
  private DownloadService service = null;

  public NotificationHelper(DownloadService service)
  {
    this.service = service;
    this.context = service.getApplicationContext();
    instance = this;
  }
  
  private Notification buildNotification(String title, String mess, int type, int flag)
  {
    return NotificationUtils.createOpenAppNotification(this.context, android.R.drawable.stat_sys_download, title, mess, type, flag);
  }

  /**
   * The state as the download list names it (failed, running, finished), then finished of all.
   */
  private String[] buildMessages(int n, int progress, int total)
  {
    String msg1 = this.context.getString(n != 0 ? R.string.download_state_err
        : progress < total ? R.string.download_state_pending : R.string.download_state_finish);
    // For example, 3 finished of 5 gives "3/5".
    String msg2 = progress + "/" + total;
    return new String[] { msg1, msg2 };
  }

  /**
   * Cancels all three ids, whether or not they are showing.
   */
  public void cancelAll(Context context)
  {
    NotificationManager notificationManager = (NotificationManager)context.getSystemService("notification");
    notificationManager.cancel(100003);
    notificationManager.cancel(100002);
    notificationManager.cancel(100004);
  }

  public void updateNotification()
  {
    if (this.context.getResources() == null)
    {
      return;
    }
    else
    {
        int progress = this.progress;
        int errorCount = this.service.countErrors();
        int total = this.service.getTaskCount();
        NotificationManager notificationManager;
        
        String[] messages = buildMessages(errorCount, progress, total); 
        
        notificationManager = (NotificationManager)this.context.getSystemService("notification");
        Notification notification;
        if (errorCount != 0)
        {
          notification = buildNotification(messages[0], messages[1], 100003, 0x10);
          if (notification != null)
          {
              // Keeps the service in the foreground while errors exist; the plain notification is
              // removed so only one shows.
              this.service.startForeground(100003, notification);
              notificationManager.cancel(100002);
          }
        }
        else if ((lastNotifiedCount != total) || (lastNotifiedStatus != progress))
        {
            // With no tasks and nothing finished, nothing is posted, and returning here also skips
            // recording the last values.
            if ((total == 0) && (progress == 0))
               return;
          notification = buildNotification(messages[0], messages[1], 100002, 16);
          if (notification != null)
          {
            // Passing true removes the foreground error notification before the plain one is
            // posted.
            this.service.stopForeground(true);
            notificationManager.notify(100002, notification);
          }
        }
        else
        {
            // Nothing changed since the last update: just drop the foreground state.
            this.service.stopForeground(true);
        }
      lastNotifiedCount = total;
      lastNotifiedStatus = progress;
    }
  }
}
