/*
 * Client side of the upload service, kept as a single static instance. init creates it and binds
 * UploadService. Until the connection callback fills service, getInstance may return null and the
 * static helpers find no service, so they do nothing or return null. Each helper goes through
 * getService, and listeners added here are reached through the one dispatcher that the connection
 * registers with the service.
 */
package com.qihoo.srouter.upload;

import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.WeakHashMap;

public class UploadManager {
    private static UploadManager instance;
    private static String TAG = "UploadManager";
    UploadService service;
    private Context context = null;

    /**
     * A plain HashSet: the static helpers add to it and remove from it, and ListenerDispatcher
     * walks it. Adding a listener twice keeps one entry.
     */
    HashSet<UploadCallback> listeners = new HashSet<>();
    UploadCallback listener = new ListenerDispatcher(this);
    /**
     * Guards bound, connecting and service between getService and onServiceConnected.
     */
    Object lock = new Object();
    boolean bound;
    boolean connecting;

    public static synchronized UploadManager getInstance() {
        if (instance == null) {
        }
        return instance;
    }

    /**
     * Only the first call creates and binds; later calls keep the first context.
     */
    public static synchronized void init(Context context) {
        if (instance == null) {
            instance = new UploadManager();
            instance.context = context;
            instance.bindService();
        }
    }

    public void bindService() {
        connecting = true;
        context.bindService(new Intent(context, UploadService.class), connection, Context.BIND_AUTO_CREATE);
    }

    /**
     * Tasks are paused first, while service is still usable. bound goes false here, but service
     * keeps its value.
     */
    public void unbind() {
        if (service != null) {
            service.pauseAllTasks(context);
        }
        if (bound) {
            context.unbindService(connection);
            bound = false;
        }
    }


    private ServiceConnection connection = new UploadServiceConnection(this);

    /**
     * When neither bound nor connecting, it starts a bind and still returns the current service,
     * which may be null until onServiceConnected runs.
     */
    public synchronized UploadService getService() {
        synchronized (lock) {
            if (bound) {
                return service;
            }
            if (!connecting) {
                bindService();
            }
            return service;
        }
    }

    public static UploadTask getTask(String key) {
        if (getInstance() != null) {
            UploadService service = getInstance().getService();
            if (service != null) {
                return service.getTask(key);
            }
        }
        return null;
    }


    public static void startUpload(Context context, TaskInfo info, boolean retry, boolean forceNew) {
        if (getInstance() != null) {
            UploadService service = getInstance().getService();
            if (service != null) {
                service.startTask(context, info, retry, forceNew);
            }
        }
    }

    public static void addListener(UploadCallback listener) {
        UploadManager man = getInstance();
        if (man != null) {
            man.listeners.add(listener);
        }
    }

    public static void removeListener(UploadCallback listener) {
        UploadManager man = getInstance();
        if (man != null) {
            man.listeners.remove(listener);
        }
    }


    /**
     * Passes url to the service's markTaskFailedById.
     */
    public static void deleteTask(Context context, String url) {
        if (getInstance() != null) {
            UploadService service = getInstance().getService();
            if (service != null) {
                service.markTaskFailedById(context, url);
            }
        }
    }

    /**
     * Passes localPath and deleteData to the service's deleteTaskById.
     */
    public static void stopTask(Context context, String localPath, boolean deleteData) {
        if (getInstance() != null) {
            UploadService service = getInstance().getService();
            if (service != null) {
                service.deleteTaskById(context, localPath, deleteData);
            }
        }
    }

    /**
     * Hands the filter and listener to the service's startUpload.
     */
    public static void queryTasks(String manufacturer, String product, UploadListListener listener) {
        if (getInstance() != null) {
            UploadService service = getInstance().getService();
            if (service != null) {
                service.startUpload(manufacturer, product, listener);
            }
        }
    }


    /**
     * Entries drop out once their task is no longer referenced elsewhere. UploadTask keeps
     * Object's equals, so keys match by identity and each task has one record.
     */
    private static final WeakHashMap<UploadTask, UploadResInfo> records = new WeakHashMap<UploadTask, UploadResInfo>();

    /**
     * The record of the upload the service runs for a file (resId is its local path), one per task
     * and refreshed from it, so copies read the live status through it; null when none runs.
     */
    public static UploadResInfo getUploadInfoByResId(String resId) {
        ArrayList<UploadTask> tasks = getTasks();
        // A linear scan of the live list in which the first task whose local path equals resId
        // wins. A null resId or an unbound service gives null.
        for (int i = 0; tasks != null && i < tasks.size(); i++) {
            UploadTask task = tasks.get(i);
            if (resId != null && resId.equals(task.getResId())) {
                UploadResInfo info = records.get(task);
                if (info == null) {
                    info = new UploadResInfo();
                    info.mBaseRes.setResId(resId);
                    records.put(task, info);
                }
                info.mBaseRes.setCurrentUploadStatus(task.getStatus(), task.getCurrentBytes(),
                        task.getTotalBytes(), task.getSavedPath());
                return info;
            }
        }
        return null;
    }

    public static ArrayList<UploadTask> getTasks() {
        if (getInstance() != null) {
            UploadService service = getInstance().getService();
            if (service != null) {
                return service.getAllTasks();
            }
        }
        return null;
    }

    /**
     * Passes localPath to the service's retryTaskById.
     */
    public static void cancelTask(Context context, String localPath) {
        if (getInstance() != null) {
            UploadService service = getInstance().getService();
            if (service != null) {
                service.retryTaskById(context, localPath);
            }
        }
    }
}
