/*
 * Applies a new byte count to one task: records it (recomputing speed only if it changed), saves
 * the task and tells listeners it is not finished. An unknown id does nothing.
 */
package com.qihoo.srouter.upload;

import android.content.Context;

class UpdateProgressRunnable implements Runnable {
    final UploadService service;
    final String taskId;
    final Context context;
    final long bytes;

    UpdateProgressRunnable(UploadService service, String action, Context ctx, long curr) {
        this.service = service;
        taskId = action;
        context = ctx;
        bytes = curr;
    }

    @Override
    public void run() {
        UploadTask task = service.getTask(taskId);
        if (task != null) {
            task.updateCurrentBytes(context, bytes);
            UploadDatabase.getInstance(context).update(task);
            service.notifyListeners(task, false, 0);
        }
    }
}
