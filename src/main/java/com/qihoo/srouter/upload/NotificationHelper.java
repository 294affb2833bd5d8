/*
 * Turns the service's upload counts into status bar notifications. updateNotification reads the
 * active and failed counts from the service and the finished count kept here, which
 * FinishTaskRunnable raises. It then picks one of two notification ids and moves the service into
 * or out of the foreground. The counts seen last are static, so every instance shares them.
 */
package com.qihoo.srouter.upload;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;

import com.qihoo.srouter.R;
import com.qihoo.srouter.util.NotificationUtils;

public class NotificationHelper {
    private Context context;
    /**
     * Counts from the previous updateNotification call. A change in either one is what lets a
     * finished summary be posted again.
     */
    private static int lastErrorCount = 0;
    private static int lastFinishedCount = 0;

    private UploadService service = null;
    /**
     * Set by each constructor call, so it points at the newest helper.
     */
    public static NotificationHelper instance;

    public NotificationHelper(UploadService service) {
        this.service = service;
        context = service.getApplicationContext();
        instance = this;
    }

    public int finishedCount = 0;

    /**
     * Active uploads take priority: the service goes foreground under 100003 and 100002 is
     * removed. Otherwise 100002 is posted only when the failed or finished count changed since the
     * last call, and foreground is dropped in every other case.
     */
    public void updateNotification() {
        // With no resources the call does nothing, and the last counts stay as they were.
        if (context.getResources() != null) {
            int finish = finishedCount;
            int activeCount = service.getActiveCount();
            int errorCount = service.getErrorCount();
            String[] contentInfo = buildNotificationTexts(activeCount, finish, errorCount);
            NotificationManager nm = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);

            if (activeCount != 0) {
                Notification notification = buildNotification(contentInfo[0], contentInfo[1],
                        UploadNotification.UPLOAD_TASK_NUM_NOCLEAR_NOTIFICATION_ID, 16);
                if (notification != null) {
                    service.startForeground(UploadNotification.UPLOAD_TASK_NUM_NOCLEAR_NOTIFICATION_ID, notification);
                    nm.cancel(UploadNotification.UPLOAD_TASK_NUM_NOTIFICATION_ID);
                }
            } else if (lastErrorCount != errorCount || lastFinishedCount != finish) {
                // When both counts are zero the method returns before storing them. Foreground is
                // left as it was, and the next call compares against the older counts again.
                if (errorCount == 0 && finish == 0)
                    return;
                Notification notification = buildNotification(contentInfo[0], contentInfo[1],
                        UploadNotification.UPLOAD_TASK_NUM_NOTIFICATION_ID, 16);
                if (notification != null) {
                    service.stopForeground(true);
                    nm.notify(UploadNotification.UPLOAD_TASK_NUM_NOTIFICATION_ID, notification);
                }
            } else {
                service.stopForeground(true);
            }
            lastErrorCount = errorCount;
            lastFinishedCount = finish;

        }
    }

    /**
     * As updateNotification hands them: uploads waiting or running (getActiveCount), finished, and
     * failed (getErrorCount). The state as the file list names it, then finished of all.
     */
    private String[] buildNotificationTexts(int activeCount, int successCount, int errorCount) {
        String[] result = new String[2];
        // Pending wins over error, and error wins over finished. For example, 0 active and 1
        // failed shows the error text.
        result[0] = context.getString(activeCount != 0 ? R.string.upload_state_pending
                : errorCount != 0 ? R.string.upload_state_err : R.string.download_state_finish);
        // For 3 active, 2 finished and 1 failed this gives "2/6".
        result[1] = successCount + "/" + (activeCount + successCount + errorCount);
        return result;
    }

    private Notification buildNotification(String str, String failedReason, int id, int flag) {
        Notification notification = NotificationUtils.createOpenAppNotification(context, android.R.drawable.stat_sys_upload, str,
                failedReason, id, flag);
        return notification;
    }

    /**
     * Cancels all three ids through the given context. It does not change the service's foreground
     * state.
     */
    public void cancelAll(Context context) {
        NotificationManager nm = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        nm.cancel(UploadNotification.UPLOAD_TASK_NUM_NOCLEAR_NOTIFICATION_ID);
        nm.cancel(UploadNotification.UPLOAD_TASK_NUM_NOTIFICATION_ID);
        nm.cancel(UploadNotification.UPLOAD_TEMP_NOTIFICATION_ID);
    }

}
