/*
 * Shows the download counts in the status bar for DownloadService. While any download is active,
 * it runs the service in the foreground under the non-clearable notification ID. Once downloads
 * stop, it leaves the foreground and posts the plain notification with the success and failure
 * counts. Static counters remember the counts from the last refresh, so an unchanged state does
 * not post again. Tapping either notification arrives through refreshNotificationCounters, which
 * resets the success count and refreshes.
 */
package com.qihoo.srouter.download2;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

public class DownloadNotification {
    public static final String NOTIFICATION_KEY = "NOTIFICATION_KEY";

    public final static int DOWNLOAD_TASK_NUM_NOTIFICATION_ID = 100002;

    private static final String TAG = "DownloadNotification";

    /**
     * The three notification IDs are consecutive: 100002 is plain, 100003 is non-clearable and
     * 100004 is temporary.
     */
    public final static int DOWNLOAD_TASK_NUM_NOCLEAR_NOTIFICATION_ID = DOWNLOAD_TASK_NUM_NOTIFICATION_ID + 1;

    public final static int DOWNLOAD_TEMP_NOTIFICATION_ID = DOWNLOAD_TASK_NUM_NOTIFICATION_ID + 2;

    /**
     * These store the counts from the previous completed refresh and are static, so every instance
     * shares them.
     */
    private static int failedNum = 0;
    private static int successNum = 0;

    /**
     * Holds the most recently constructed instance, which the constructor assigns.
     */
    public static DownloadNotification sDownloadNotification;
    /**
     * This is an instance field despite the "s" prefix, and opening either notification resets it
     * to zero.
     */
    public int sDownloadSucceedNum = 0;

    private DownloadService mService = null;
    private Context mContext;

    public DownloadNotification(DownloadService service) {
        mService = service;
        mContext = mService.getApplicationContext();
        sDownloadNotification = this;
    }

    public static final int TEMP_NOTIFICATION_DURATION = 0;

    public void freshNotificationBar() {
        if (null == mContext.getResources()) {
            return;
        }
        int downd = sDownloadSucceedNum;
        int downloading = mService.countActive();
        int failedNumTemp = mService.countErrors();
        String[] dataStr = getTitles(downloading, downd, failedNumTemp);

        NotificationManager mNotificationManager = (NotificationManager) mContext
                .getSystemService(Context.NOTIFICATION_SERVICE);

        // Posting the non-clearable notification through startForeground and cancelling the plain
        // one means only one count notification is visible.
        if (downloading != 0) {
            Notification notification = newNotification(dataStr[0], dataStr[1],
                    DOWNLOAD_TASK_NUM_NOCLEAR_NOTIFICATION_ID,
                    Notification.FLAG_AUTO_CANCEL);
            if (notification != null) {
                mService.startForeground(
                        DOWNLOAD_TASK_NUM_NOCLEAR_NOTIFICATION_ID,
                        notification);
                mNotificationManager.cancel(DOWNLOAD_TASK_NUM_NOTIFICATION_ID);
            }
        } else {
            // When nothing has changed since the last refresh, it drops foreground state and
            // returns before the stored counts are updated. For example, counts of 0,0 before and
            // after take this branch.
            if (failedNum == failedNumTemp && successNum == downd) {
                mService.stopForeground(true);
                return;
            }
            // With no successes and no failures since the last reset, it returns without posting
            // or saving the counts.
            if ((failedNumTemp == 0 && downd == 0)) {
                return;
            }
            Notification notification = newNotification(dataStr[0], dataStr[1],
                    DOWNLOAD_TASK_NUM_NOTIFICATION_ID,
                    Notification.FLAG_AUTO_CANCEL);
            if (notification != null) {
                mService.stopForeground(true);
                mNotificationManager.notify(DOWNLOAD_TASK_NUM_NOTIFICATION_ID,
                        notification);
            }

        }

        // The counts are saved only on paths that reach this point, and the next refresh compares
        // against them.
        failedNum = failedNumTemp;
        successNum = downd;
    }

    private String[] getTitles(int downloading, int downd, int failedNum) {
        String[] tmp = {"", ""};
        return tmp;
    }

    /**
     * Bundle.getInt returns 0 for a missing key, and 0 matches neither ID, so the default branch
     * leaves the count alone.
     */
    public void refreshNotificationCounters(Intent intent) {
        final Bundle b = intent.getExtras();
        if (b != null) {
            int notificationId = b.getInt(NOTIFICATION_KEY);
            switch (notificationId) {

            case DOWNLOAD_TASK_NUM_NOCLEAR_NOTIFICATION_ID:
                sDownloadSucceedNum = 0;
                freshNotificationBar();
                break;
            case DOWNLOAD_TASK_NUM_NOTIFICATION_ID:
                sDownloadSucceedNum = 0;
                freshNotificationBar();
                break;
            default:
                break;
            }
        }
    }

    private Notification newNotification(String title, String info,
            int notificationId, int flags) {
        return null;
    }

    public void sendTempNotification(String content, int duration, int id) {
    }

    /**
     * Cancels all three notification IDs using the Context passed in rather than the stored one.
     */
    public void cancelAll(Context context) {
        NotificationManager notificationManager = (NotificationManager) context
                .getSystemService(Context.NOTIFICATION_SERVICE);
        notificationManager.cancel(DOWNLOAD_TASK_NUM_NOCLEAR_NOTIFICATION_ID);
        notificationManager.cancel(DOWNLOAD_TASK_NUM_NOTIFICATION_ID);
        notificationManager.cancel(DOWNLOAD_TEMP_NOTIFICATION_ID);
    }

}
