/*
 * Keeps the upload notification in step with the UploadService counts of active, failed and
 * succeeded uploads. The constructor publishes the instance through the static
 * sUploadNotification. freshNotificationBar reads the counts, picks one of four outcomes and
 * records the failed and success counts in static fields, so the next call can tell what changed.
 * refreshNotificationCounters zeroes the success count when a cleared notification reports its id
 * back.
 */
package com.qihoo.srouter.upload;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

public class UploadNotification {
    private static final String TAG = "UploadNotification";

    public static final int TEMP_NOTIFICATION_DURATION = 0;

    /**
     * Separate ids let the foreground notification and the dismissible summary be posted and
     * cancelled independently.
     */
    public static final int UPLOAD_TASK_NUM_NOTIFICATION_ID = 100002;
    public static final int UPLOAD_TASK_NUM_NOCLEAR_NOTIFICATION_ID = 100003;
    public static final int UPLOAD_TEMP_NOTIFICATION_ID = 100004;

    public static final String NOTIFICATION_KEY = "NOTIFICATION_KEY";

    private Context mContext;

    public static UploadNotification sUploadNotification;
    /**
     * Snapshot from the last freshNotificationBar call that did not return early; it is static, so
     * every instance shares it.
     */
    private static int failedNum = 0;
    private static int successNum = 0;
    public int sUploadSucceedNum = 0;

    private UploadService mService = null;

    public UploadNotification(UploadService service) {
        this.mService = service;
        this.mContext = service.getApplicationContext();
        sUploadNotification = this; //保存当前对象
    }

    /**
     * Branch order matters: active uploads come first, then an unchanged snapshot stops the
     * foreground state, then all-zero counts return without updating the snapshot. E.g. with a
     * previous snapshot of 2 failed and now 0 active, 0 failed and 0 succeeded, the third branch
     * returns and failedNum stays 2.
     */
    public void freshNotificationBar() {
        if (mContext.getResources() != null) {
            int increaseSend = sUploadSucceedNum;
            int uploadingNum = mService.getActiveCount();
            int totalFailedNum = mService.getErrorCount();
            String[] texts = getTitles(uploadingNum, increaseSend, totalFailedNum);
            NotificationManager mNotificationManager = (NotificationManager) mContext.getSystemService(Context.NOTIFICATION_SERVICE);
            //显示分享个数
            if (uploadingNum != 0) {
                // The service goes foreground under the no-clear id, and the summary id is
                // cancelled so only one notification shows.
                Notification notification = newNotification(texts[0], texts[1], UPLOAD_TASK_NUM_NOCLEAR_NOTIFICATION_ID,
                        Notification.FLAG_AUTO_CANCEL);
                if (notification != null) {
                    mService.startForeground(UPLOAD_TASK_NUM_NOCLEAR_NOTIFICATION_ID, notification);
                    mNotificationManager.cancel(UPLOAD_TASK_NUM_NOTIFICATION_ID);
                }
            } else if (failedNum == totalFailedNum && successNum == increaseSend) {//如果数据一致，停止前台服务
                mService.stopForeground(true);
            } else if (totalFailedNum == 0 && increaseSend == 0) {
                return;
            } else {
                Notification notification = newNotification(texts[0], texts[1], UPLOAD_TASK_NUM_NOTIFICATION_ID,
                        Notification.FLAG_AUTO_CANCEL);
                if (notification != null) {
                    // Leaves the foreground state before posting the summary under the dismissible
                    // id.
                    mService.stopForeground(true);
                    mNotificationManager.notify(UPLOAD_TASK_NUM_NOTIFICATION_ID, notification);
                }
            }

            failedNum = totalFailedNum;
            successNum = increaseSend;
        }
    }

    /**
     * 通知栏显示的数字显示控制
     *
     * @param uploadingNum 在分享中的任务数
     * @param increaseSend 分享的增量
     * @param failedNum    失败的数据
     */
    private String[] getTitles(int uploadingNum, int increaseSend, int failedNum) {
        String text = "";
        String detailText = "";
        return new String[]{text, detailText};
    }

    /**
     * 当点击清空通知栏时，将数据重置为0
     */
    public void refreshNotificationCounters(Intent intent) {
        Bundle bundle = intent.getExtras();
        if (bundle == null) {
            return;
        }
        // Bundle.getInt gives 0 for a missing key, which matches neither case, so that intent
        // changes nothing.
        switch (bundle.getInt(UploadNotification.NOTIFICATION_KEY)) {
            case UPLOAD_TASK_NUM_NOTIFICATION_ID:
                sUploadSucceedNum = 0;
                freshNotificationBar();
                break;
            case UPLOAD_TASK_NUM_NOCLEAR_NOTIFICATION_ID:
                sUploadSucceedNum = 0;
                freshNotificationBar();
                break;
        }
    }

    private Notification newNotification(String title, String text,
            int notification_id, int flags) {
        return null;
    }

    /**
     * 显示一段时间的Notification
     *
     * @param tempText 显示内容
     * @param duration 显示时间
     */
    public void sendTempNotification(String tempText, int duration, int iconResourceId) {

    }

    public void cancelAll(Context context) {
        NotificationManager nm = (NotificationManager) context
                .getSystemService(Context.NOTIFICATION_SERVICE);
        nm.cancel(UPLOAD_TASK_NUM_NOCLEAR_NOTIFICATION_ID);
        nm.cancel(UPLOAD_TASK_NUM_NOTIFICATION_ID);
        nm.cancel(UPLOAD_TEMP_NOTIFICATION_ID);
    }
}
