/*
 * Android service that holds the upload tasks in taskMap, keyed by task key, and coordinates their
 * start, pause, retry and delete. taskMap starts null, and isReady gates most methods, which do
 * nothing or return empty results until it is assigned. State changes are posted to the main
 * thread through mainHandler as small Runnable objects, and uploads are started on the static
 * uploadExecutor. startUpload swaps the task list when the requested network differs. Listeners
 * added with addListener get events through notifyListeners, and status values follow the ranges
 * in UploadStatus.
 */
package com.qihoo.srouter.upload;

import android.app.AlertDialog;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;

import com.qihoo.srouter.model.TransferRecord;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.atomic.AtomicInteger;

public class UploadService extends Service {
    public static int maxUploadCount = 500;
    public static int maxWaitCount = 400;
    /**
     * Created when the class loads; the no-argument Handler binds to the looper of that thread, so
     * posts run there.
     */
    public static final Handler mainHandler = new Handler();
    private static AlertDialog dialog = null;
    private static AtomicInteger counter = null;
    static ThreadPoolExecutor uploadExecutor;
    static ThreadPoolExecutor pollExecutor;
    NotificationHelper notifier;
    /**
     * Raw map from key to UploadTask; most accesses synchronize on the map itself.
     */
    HashMap taskMap;
    private HashSet listeners;
    private UploadBinder binder;

    public UploadService() {
        this.taskMap = null;
        this.listeners = new HashSet();
        this.binder = new UploadBinder(this);
    }

    /**
     * Like updateTaskTime and notifyTaskChanged, this posts to the main thread and drops the
     * request outright when the service is not ready.
     */
    public void stopTask(final Context context, final String key) {
        if (this.isReady()) {
            UploadService.mainHandler.post(new TaskRunnable(this, key));
        }
    }

    public void updateTaskTime(final Context context, final String key, final long startTime) {
        if (this.isReady()) {
            UploadService.mainHandler.post(new UpdateProgressRunnable(this, key, context, startTime));
        }
    }

    public void notifyTaskChanged(final Context context, final String key, final boolean flag) {
        if (this.isReady()) {
            UploadService.mainHandler.post(new FinishTaskRunnable(this, key, context));
        }
    }

    public void addListener(final UploadCallback uploadCallback) {
        if (!this.listeners.contains(uploadCallback)) {
            this.listeners.add(uploadCallback);
        }
    }

    public void removeListener(final UploadCallback uploadCallback) {
        this.listeners.remove(uploadCallback);
    }

    /**
     * A fresh copy taken under the map lock, so callers may iterate it while tasks change.
     */
    public ArrayList getAllTasks() {
        final ArrayList list;
        if (!this.isReady()) {
            list = new ArrayList();
        } else {
            list = new ArrayList();
            synchronized (this.taskMap) {
                list.addAll(this.taskMap.values());
            }
        }
        return list;
    }

    private void deleteTask(final Context context, final UploadTask uploadTask, final boolean flag) {
        // Non-successful tasks are marked canceled, and once they are removed from the map and the
        // database a change is posted for them; successful tasks are removed without a
        // notification. Either way the upload offset and saved path are cleared before removal.
        int statusChanged = 0;
        if (!UploadStatus.isSuccessStatus(uploadTask.getStatus())) {
            uploadTask.setStatus(Uploads.STATUS_CANCELED);
            statusChanged = 1;
        }
        uploadTask.info.setUploadOffset(0L);
        uploadTask.updateSavedPath(context, "");
        synchronized (this.taskMap) {
            this.taskMap.remove(uploadTask.getKey());
        }
        UploadDatabase.getInstance(context).delete(uploadTask);
        if (statusChanged != 0) {
            this.notifyTaskChanged(context, uploadTask.getKey(), true);
        }
    }

    public void deleteTaskById(final Context context, final String key, final boolean flag) {
        // An unknown or null key does nothing.
        final UploadTask task = this.getTask(key);
        if (task != null) {
            this.deleteTask(context, task, flag);
        }
    }

    /**
     * Retries only error (400-599), paused (193) or pending (190) tasks, and always as a restart.
     */
    private void retryTask(final Context context, final UploadTask uploadTask) {
        if (uploadTask != null && (UploadStatus.isErrorStatus(uploadTask.getStatus()) || UploadStatus.isPausedStatus(uploadTask.getStatus()) || uploadTask.getStatus() == Uploads.STATUS_PENDING)) {
            this.startTask(context, uploadTask.info, true, false);
        }
    }

    public void retryTaskById(final Context context, final String key) {
        // Unknown keys give null, which retryTask ignores.
        this.retryTask(context, this.getTask(key));
    }

    /**
     * Successful tasks and status 197 are left unchanged. A 192 task that is still running
     * becomes 196; any other becomes 193, which retryTask accepts.
     */
    private void markTaskFailed(final Context context, final UploadTask uploadTask) {
        if (UploadStatus.isSuccessStatus(uploadTask.getStatus()) || uploadTask.getStatus() == Uploads.STATUS_MERGING) {
            return;
        }
        if (UploadStatus.isRunningOrMergingStatus(uploadTask.getStatus()) && uploadTask.running.get()) {
            // Both branches set control to 1; only the status differs, depending on whether the
            // thread still holds running.
            uploadTask.control = 1;
            uploadTask.setStatus(Uploads.STATUS_PAUSING);
        } else {
            uploadTask.control = 1;
            uploadTask.setStatus(Uploads.STATUS_PAUSED);
        }
        // Posted with the local path as key, unlike deleteTask, which uses getKey.
        this.notifyTaskChanged(context, uploadTask.info.getLocalPath(), false);
    }

    public void markTaskFailedById(final Context context, final String key) {
        final UploadTask task = this.getTask(key);
        if (task != null) {
            this.markTaskFailed(context, task);
        }
    }

    /**
     * Refuses once taskMap holds maxUploadCount tasks, 500 by default: it posts a NoOpRunnable and
     * signals waitSignal before returning false. With 499 tasks it returns true.
     */
    boolean canStartTask(final Context context, final WaitSignal waitSignal) {
        final boolean allowed = true;
        if (this.getTaskCount() >= maxUploadCount) {
            UploadService.mainHandler.post(new NoOpRunnable(this));
            waitSignal.signal();
            return false;
        }
        return allowed;
    }

    public boolean startTask(final Context context, final TaskInfo taskInfo, final boolean restart, final boolean flag) {
        if (!this.isReady()) {
            return false;
        }
        // true means only that the start was queued; UploadStarter runs later on the executor.
        UploadService.uploadExecutor.execute(new UploadStarter(this, context, taskInfo, restart, flag));
        return true;
    }

    public UploadTask getTask(final String key) {
        UploadTask task = null;
        if (this.isReady() && key != null) {
            synchronized (this.taskMap) {
                task = (UploadTask) this.taskMap.get(key);
            }
        }
        return task;
    }

    /**
     * The notification helper is created on first use. eventType 0 calls onTaskUpdatedWithFlag, 1
     * calls onCancelled and 2 calls onTaskUpdated; any other value only refreshes the
     * notification, if asked.
     */
    void notifyListeners(final UploadTask uploadTask, final boolean refreshNotification, final int eventType) {
        if (refreshNotification) {
            if (this.notifier == null) {
                this.notifier = new NotificationHelper(this);
            }
            this.notifier.updateNotification();
        }
        switch (eventType) {
            case 0: {
                final Iterator<UploadCallback> iterator = this.listeners.iterator();
                while (iterator.hasNext()) {
                    iterator.next().onTaskUpdatedWithFlag(uploadTask, refreshNotification);
                }
                break;
            }
            case 1: {
                final Iterator<UploadCallback> iterator2 = this.listeners.iterator();
                while (iterator2.hasNext()) {
                    iterator2.next().onCancelled();
                }
                break;
            }
            case 2: {
                final Iterator<UploadCallback> iterator3 = this.listeners.iterator();
                while (iterator3.hasNext()) {
                    iterator3.next().onTaskUpdated(uploadTask);
                }
                break;
            }
        }
    }

    /**
     * Counts running or merging (192, 197) and pending (190) tasks. Example: statuses 192, 190 and
     * 200 give 2.
     */
    public int getActiveCount() {
        int result;
        int count = result = 0;
        if (this.isReady()) {
            synchronized (this.taskMap) {
                final Iterator<UploadTask> iterator = this.taskMap.values().iterator();
                // result is copied from count at the top of each pass, so when hasNext fails it
                // holds the final count.
                while (true) {
                    result = count;
                    if (!iterator.hasNext()) {
                        break;
                    }
                    final UploadTask uploadTask = iterator.next();
                    final int status = uploadTask.getStatus();
                    int updated = count;
                    if (UploadStatus.isRunningOrMergingStatus(status)) {
                        updated = count + 1;
                    }
                    count = updated;
                    // A status adds at most one, since 190 matches neither running nor merging.
                    if (status == Uploads.STATUS_PENDING) {
                        count = updated + 1;
                    }
                }
            }
        }
        return result;
    }

    /**
     * Counts tasks in the error range, with the same loop shape as getActiveCount.
     */
    public int getErrorCount() {
        int result;
        int count = result = 0;
        if (this.isReady()) {
            synchronized (this.taskMap) {
                final Iterator<UploadTask> iterator = this.taskMap.values().iterator();
                while (true) {
                    result = count;
                    if (!iterator.hasNext()) {
                        break;
                    }
                    final UploadTask uploadTask = iterator.next();
                    int updated = count;
                    if (UploadStatus.isErrorStatus(uploadTask.getStatus())) {
                        updated = count + 1;
                    }
                    count = updated;
                }
            }
        }
        return result;
    }

    public boolean isReady() {
        return this.taskMap != null;
    }

    public void startUpload(final String ssid, final String bssid, final UploadListListener uploadListListener) {
        // With an empty or unset map the query runs straight away. Otherwise only the first task's
        // ssid and bssid are compared with the requested network.
        if (this.taskMap != null && this.taskMap.size() > 0) {
            final UploadTask uploadTask = (UploadTask) this.taskMap.values().iterator().next();
            if (uploadTask != null) {
                final TransferRecord transferRecord = new TransferRecord();
                transferRecord.setKey(uploadTask.info.ssid);
                transferRecord.setSecret(uploadTask.info.bssid);
                // Same network as the loaded tasks: reuse the current list
                if (transferRecord.matchesKeys(ssid, bssid)) {
                    // The listener may be null; either way no query runs.
                    if (uploadListListener != null) {
                        uploadListListener.onListReady(this.getAllTasks());
                    }
                    return;
                }
            }
            // On a different network every loaded task is paused through markTaskFailed, which
            // posts a change for each, and the map is emptied before the query.
            for (final UploadTask uploadTask2 : (Collection<UploadTask>) this.taskMap.values()) {
                if (uploadTask2 != null) {
                    this.markTaskFailed(this, uploadTask2);
                }
            }
            this.taskMap.clear();
        }
        new QueryThread(this, ssid, bssid, uploadListListener).start();
    }

    public void initTasks(final Context context) {
        // InitPoolRunnable runs on a new plain thread, so this returns at once.
        new Thread(new InitPoolRunnable(this)).start();
    }

    /**
     * Pauses every task under the map lock, then cancels notifications only if notifyListeners has
     * already created the helper.
     */
    public void pauseAllTasks(final Context context) {
        if (this.isReady()) {
            synchronized (this.taskMap) {
                final Iterator<UploadTask> iterator = this.taskMap.values().iterator();
                while (iterator.hasNext()) {
                    this.markTaskFailed(context, iterator.next());
                }
            }
        }
        if (this.notifier != null) {
            this.notifier.cancelAll(context);
        }
    }

    public int getTaskCount() {
        if (!this.isReady()) {
            return 0;
        }
        return this.taskMap.size();
    }

    @Override
    public void onCreate() {
        super.onCreate();
        this.initTasks(this.getApplicationContext());
    }

    @Override
    public IBinder onBind(final Intent intent) {
        // Every bind returns the same binder, created in the constructor.
        return this.binder;
    }
}
