/*
 * An Android Service that holds the download tasks in the tasks map, keyed by string, and tells
 * DownloadListener objects about changes. tasks stays null until it is filled, and isInitialized
 * tests exactly that. Calls made earlier return empty values or do nothing. Starts run on the
 * static executor; progress, status and delete requests are posted to the shared handler. Every
 * read or write of the map locks on the map itself. The static helpers give the task classes
 * access to the private checks and notifications.
 */
package com.qihoo.srouter.download2;

import android.app.AlertDialog;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.atomic.AtomicInteger;

public class DownloadService extends Service {
    /**
     * checkCapacity compares this against the total number of tasks of every status, not only
     * running ones.
     */
    public static int maxRunning = 500;
    public static int maxPending = 400;
    /**
     * Handler() binds to the looper of the thread that first loads this class, and all posted
     * updates and notifications run there.
     */
    public static final Handler handler = new Handler();
    NotificationHelper notificationHelper;
    /**
     * Stays null until filled. It also serves as the lock for every access to the map.
     */
    HashMap tasks = null;
    private HashSet listeners = new HashSet();
    final ServiceCallback callback = new DownloadServiceHolder(this);
    private static AlertDialog dialog = null;
    private LocalBinder binder = new LocalBinder(this);

    /**
     * Returns the runnable's count field.
     */
    static int resolveConflict(WakeableRunnable runnable, Context context) {
        return readCode(runnable, context);
    }

    static void notifyDownloadAdded(final DownloadService service, final DownloadInfo info) {
        // Listeners update the screens, so they hear of the new task on the handler's thread.
        handler.post(new Runnable() {
            @Override
            public void run() {
                service.notifyAdded(info);
            }
        });
    }

    /**
     * Mode 0 reports a single task update and mode 1 reports that everything is done. Any other
     * mode only refreshes the notification.
     */
    static void notifyTaskChanged(DownloadService service, DownloadInfo info, boolean hasProgress, int mode) {
        service.notifyListeners(info, hasProgress, mode);
    }

    static boolean canStart(DownloadService service, Context context, WakeableRunnable runnable) {
        return service.checkCapacity(context, runnable);
    }

    public void addListener(DownloadListener listener) {
        if (!listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public void updateProgress(Context caller, String taskKey, int notify) {
        // Before initialization the request is dropped without notice.
        if (isInitialized())
            handler.post(new ProgressUpdateTask(this, taskKey, caller, notify));
    }

    public void updateStatus(Context caller, String taskKey, boolean notify) {
        if (isInitialized())
            handler.post(new StatusUpdateTask(this, taskKey, caller));
    }

    public void deleteTask(Context caller, String taskKey) {
        if (isInitialized())
            handler.post(new DeleteTask(this, taskKey));
    }

    public void removeListener(DownloadListener listener) {
        listeners.remove(listener);
    }

    /**
     * Returns a copy made under the map lock, so callers can iterate it without holding the lock.
     * Before initialization it returns an empty list.
     */
    public ArrayList getAllTasks() {
        if (!isInitialized()) {
            return new ArrayList();
        } else {
            ArrayList result = new ArrayList();
            synchronized (tasks) {
                result.addAll(tasks.values());
            }
            return result;
        }
    }

    void removeTask(Context context, DownloadInfo task, boolean deleteFile) {
        // The task is marked cancelled and its downloaded count reset before removal, so holders
        // of the same DownloadInfo see it as stopped.
        task.setStatus(Downloads.STATUS_CANCELED);
        task.info.setDownloaded(0);
        // The path must be read before setSavedPath clears it; otherwise the file could no longer
        // be found for deletion.
        String path = task.getSavedPath();
        task.setSavedPath(context, "");
        synchronized (tasks) {
            tasks.remove(task.getKey());
        }
        // The database row is deleted after the map entry, outside the map lock.
        DownloadDatabase.getInstance(context).deleteDownload(task);
        if (deleteFile && path != null) {
            File file = new File(path);
            if (file.exists()) {
                file.delete();
            }
        }

    }

    public void removeTaskWithFile(Context context, String taskKey, boolean deleteFile) {
        DownloadInfo task = getTask(taskKey);
        if (task != null) removeTask(context, task, deleteFile);
    }

    private void restartFailed(Context context, DownloadInfo task) {
        // Only error tasks (400 to 599), paused tasks and pending tasks are restarted. Running or
        // finished tasks and unknown keys are ignored.
        if ((task != null) && (DownloadStatus.isError(task.getStatus()) || task.getStatus() == Downloads.STATUS_PAUSED || task.getStatus() == Downloads.STATUS_PENDING))
            startTask(context, task.info, true, false);
    }

    public void retryTask(Context context, String taskKey) {
        restartFailed(context, getTask(taskKey));
    }

    /**
     * Tasks that succeeded or are at 197 are left alone. A running task that has already started
     * gets 196, any other task 193; control is set to 1 in both cases, then a status update is
     * posted using the file MD5 as the key.
     */
    private void markPaused(Context context, DownloadInfo task) {
        if (!DownloadStatus.isSuccess(task.getStatus()) && task.getStatus() != Downloads.STATUS_MERGING) {
            if (DownloadStatus.isRunningOrMerging(task.getStatus()) && task.started.get()) {
                task.control = 1;
                task.setStatus(Downloads.STATUS_PAUSING);
            } else {
                task.control = 1;
                task.setStatus(Downloads.STATUS_PAUSED);
            }
            updateStatus(context, task.info.getFileMd5(), false);
        }
    }

    public void pauseTask(Context context, String taskKey) {
        DownloadInfo task = getTask(taskKey);
        if (task != null) {
            markPaused(context, task);
        }
    }

    /**
     * When the total task count has reached maxRunning, for example 500 tasks of any status, the
     * start is refused. A NoopTask is posted and the waiting runnable is signalled so it does not
     * block.
     */
    private boolean checkCapacity(Context context, WakeableRunnable task) {
        if (getTaskCount() >= maxRunning) {
            // too many tasks: post the notice and release the waiting runnable
            handler.post(new NoopTask(this));
            task.signal();
            return false;
        }
        return true;
    }

    private static int readCode(WakeableRunnable runnable, Context context) {
        return runnable.count;
    }

    public boolean startTask(Context context, DownloadResource resource, boolean taskId, boolean start2) {
        // A true result only means the StartDownloadTask was queued on executor, not that it ran.
        // executor must be assigned before this is called.
        if (!isInitialized()) return false;
        executor.execute(new StartDownloadTask(this, context, resource, taskId, start2));
        return true;
    }

    /**
     * The first call scans every task for the highest taskId and returns one more, or 0 when there
     * are no tasks; later calls just increment. For example, tasks with ids 3 and 7 yield 8, then
     * 9 and 10. The counter is static, so it is seeded once and shared by all instances. Because
     * it locks tasks, this must be called after initialization.
     */
    final int nextId() {
        synchronized (tasks) {
            if (idCounter == null) {
                int id = 0;
                Iterator it = tasks.values().iterator();
                while (it.hasNext()) {
                    DownloadInfo task = (DownloadInfo) it.next();
                    id = task.taskId >= id ? task.taskId + 1 : id;
                }
                idCounter = new AtomicInteger(id);
                return idCounter.get();
            }
            return idCounter.addAndGet(1);
        }
    }

    private static AtomicInteger idCounter = null;

    public DownloadInfo getTask(String key) {
        // Returns null before initialization or for a null key.
        if (isInitialized() && key != null) {
            synchronized (tasks) {
                return (DownloadInfo) tasks.get(key);
            }
        }
        return null;
    }

    private void notifyListeners(DownloadInfo conn, boolean hasProgress, int mode) {
        // The notification is refreshed first and only when hasProgress is true.
        // NotificationHelper is created lazily on first use.
        if (hasProgress) {
            if (notificationHelper == null) notificationHelper = new NotificationHelper(this);
            notificationHelper.updateNotification();
        }
        Iterator it;
        switch (mode) {
            case 0: // task updated
                it = listeners.iterator();
                while (it.hasNext()) {
                    ((DownloadListener) it.next()).onTaskUpdated(conn, hasProgress);
                }
                break;
            case 1: // All done
                it = listeners.iterator();
                while (it.hasNext()) {
                    ((DownloadListener) it.next()).onAllDone();
                }
                break;
        }
    }

    private void notifyAdded(DownloadInfo info) {
        Iterator it = listeners.iterator();
        while (it.hasNext()) {
            ((DownloadListener) it.next()).onTaskAdded(info);
        }
    }

    /**
     * Counts running, merging and pending tasks; paused, failed and finished tasks are not
     * counted.
     */
    public int countActive() {
        if (isInitialized()) {
            int count = 0;
            synchronized (tasks) {
                Iterator it = tasks.values().iterator();
                while (it.hasNext()) {
                    DownloadInfo task = (DownloadInfo) it.next();
                    int status = task.getStatus();
                    if (DownloadStatus.isRunningOrMerging(status) || status == Downloads.STATUS_PENDING) {
                        count++;
                    }
                }
            }
            return count;
        } else {
            return 0;
        }
    }

    /**
     * Counts tasks whose status lies in the 400 to 599 error range.
     */
    public int countErrors() {
        if (isInitialized()) {
            int count = 0;
            synchronized (tasks) {
                Iterator it = tasks.values().iterator();
                while (it.hasNext()) {
                    DownloadInfo task = (DownloadInfo) it.next();
                    if (DownloadStatus.isError(task.getStatus())) {
                        count++;
                    }
                }
            }
            return count;
        } else
            return 0;
    }

    public boolean isInitialized() {
        return tasks != null;
    }

    /**
     * Each call starts a fresh thread that runs InitTask.
     */
    public void init(Context context) {
        new Thread(new InitTask(this, context)).start();
    }

    /**
     * Before initialization there are no tasks to pause; each task goes through the same pause
     * rules as pauseTask.
     */
    public void cancelAll(Context context) {
        if (isInitialized()) {
            // The map lock is held while every task is paused. markPaused only posts status
            // updates, so their work runs later on the handler thread.
            synchronized (tasks) {
                Iterator it = tasks.values().iterator();
                while (it.hasNext()) {
                    DownloadInfo task = (DownloadInfo) it.next();
                    markPaused(context, task);
                }
            }
        }
        // Notifications are cancelled even before initialization, whenever a helper exists.
        if (notificationHelper != null) {
            notificationHelper.cancelAll(context);
        }
    }

    public int getTaskCount() {
        return !isInitialized() ? 0 : tasks.size();
    }

    static ThreadPoolExecutor executor;
    static ThreadPoolExecutor ioExecutor;

    @Override
    public void onCreate() {
        super.onCreate();
        // The application context is passed so the init thread holds no reference to a
        // shorter-lived context.
        init(getApplicationContext());
    }

    @Override
    public IBinder onBind(Intent intent) {
        // Every bind returns the same LocalBinder, which was built with this service.
        return binder;
    }
}
