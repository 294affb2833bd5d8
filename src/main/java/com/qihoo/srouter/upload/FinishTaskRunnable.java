/*
 * Finishes one task for the service: looks it up by id, writes its state to the database and, on a
 * success status, raises the notification's finished count and stamps the current time through
 * setDuration. Listeners are then told the task is finished.
 */
package com.qihoo.srouter.upload;

import android.content.Context;

class FinishTaskRunnable implements Runnable {
    final UploadService service;
    final String taskId;
    final Context context;

    FinishTaskRunnable(UploadService service, String action, Context ctx) {
        this.service = service;
        taskId = action;
        context = ctx;
    }

    @Override
    public void run() {
        UploadTask task = service.getTask(taskId);
        if (task != null) {
            // The notifier is created on first need, so the finishedCount increment below has an
            // object to land on.
            if (service.notifier == null) {
                service.notifier = new NotificationHelper(service);
            }
            UploadDatabase.getInstance(context).update(task);
            if (UploadStatus.isSuccessStatus(task.getStatus())) {
                service.notifier.finishedCount++;
                task.info.setDuration(System.currentTimeMillis());
            } else if (UploadStatus.isErrorStatus(task.getStatus())) {
            }
        }
        // This call sits outside the null check, so an unknown id still reaches listeners, with a
        // null task and the finished flag.
        service.notifyListeners(task, true, 0);
    }
}
