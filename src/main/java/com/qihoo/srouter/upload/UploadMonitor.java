/*
 * Starts one ChunkUploadThread for a task and waits a bounded time for it. The task's running flag
 * guards the start, so a second call does nothing while it is set. The caller then polls completed
 * and cancelled about once a second for up to four seconds. cancel and isActive synchronize on the
 * monitor itself, while waitUntilReleased and notifyWaiter use the separate lock object.
 */
package com.qihoo.srouter.upload;

import android.content.Context;

import java.util.concurrent.atomic.AtomicInteger;

public class UploadMonitor {
    long startTime;
    ChunkUploadThread uploadThread;
    String monitorName;
    boolean started;
    boolean cancelled;
    boolean completed;
    AtomicInteger counter;
    int maxRetries;
    String taskKey;
    Object lock;
    UploadTask task;
    Context context;
    private UploadService uploadService;

    public UploadMonitor(final UploadService uploadService, final Context context, final UploadTask task) {
        this.monitorName = "UploadThreadMonitor";
        this.started = false;
        this.cancelled = false;
        this.completed = false;
        this.counter = new AtomicInteger();
        this.maxRetries = 1;
        this.lock = new Object();
        this.uploadService = uploadService;
        this.context = context;
        this.task = task;
        // Building a monitor restamps the task's start time; taskKey, the info's remoteHost, is
        // handed to the upload thread.
        this.task.startTime = System.currentTimeMillis();
        this.taskKey = this.task.info.remoteHost;
    }

    public void startUploadAndWait(final Context context) {
        // getAndSet makes the check and the claim one atomic step, so two callers cannot both
        // start a thread.
        if (!this.task.running.getAndSet(true)) {
            new ChunkUploadThread(this.uploadService, this.context, this, this.task, this.taskKey).start();
            this.startTime = System.currentTimeMillis();
            // Wait up to four seconds for the upload thread to complete or cancel
            while (!this.completed && !this.cancelled) {
                try {
                    Thread.sleep(1000L);
                } catch (Exception ex) {
                }
                // Ends at the first check at or past 4000 ms, about four one-second sleeps.
                if (System.currentTimeMillis() - this.startTime >= 4000L) {
                    break;
                }
            }
            if (this.completed) {
                this.task.setStatus(Uploads.STATUS_UNKNOWN_ERROR);
                this.uploadThread.finish();
                this.uploadThread = null;
            } else {
                if (this.cancelled) {
                    this.waitUntilReleased();
                    return;
                }
                // Timeout with neither flag set: running is cleared so the task can be started
                // again, and the service posts a change.
                this.task.setStatus(Uploads.STATUS_UNKNOWN_ERROR);
                this.task.running.set(false);
                this.uploadService.notifyTaskChanged(context, this.task.getKey(), true);
            }
        }
    }

    /**
     * Loops because a wake-up can come before running is cleared. running is checked under lock,
     * so a release between the check and the wait still wakes it. notifyWaiter wakes one waiter
     * at a time.
     */
    private void waitUntilReleased() {
        synchronized (this.lock) {
            while (this.task.running.get()) {
                try {
                    this.lock.wait();
                } catch (Exception ex) {
                }
            }
        }
    }

    public void notifyWaiter() {
        // Call this after running is cleared; the waiter rechecks running and otherwise waits
        // again.
        synchronized (this.lock) {
            try {
                this.lock.notify();
            } catch (Exception ex) {
            }
        }
    }

    public Boolean isActive() {
        synchronized (this) {
            return !this.cancelled;
        }
    }

    public Boolean cancel() {
        synchronized (this) {
            Boolean b;
            if (this.cancelled) {
                b = false;
            } else {
                this.cancelled = true;
                // This wakes waiters on the monitor itself, not on lock, so waitUntilReleased is
                // not woken by it.
                this.notify();
                b = true;
            }
            return b;
        }
    }
}
