/*
 * Runs posted Runnables one at a time, in posting order, on a single background HandlerThread
 * started when the class loads.
 */
package com.qihoo.srouter.download;

import android.os.Handler;
import android.os.HandlerThread;

public class DaemonThread {
    private static final HandlerThread WORKER_THREAD = new HandlerThread("launcher-daemon");
    private static final Handler WORKER_HANDLER;

    static {
        WORKER_THREAD.start();
        WORKER_HANDLER = new Handler(WORKER_THREAD.getLooper());
    }

    public static void postThreadTask(Runnable runnable) {
        WORKER_HANDLER.post(runnable);
    }
}
