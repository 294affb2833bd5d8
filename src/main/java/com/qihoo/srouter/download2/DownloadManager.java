/*
 * Gives app code static access to the download service through one shared instance that binds to
 * DownloadService. init must run first: until then getInstance returns null, and every static
 * helper does nothing or returns null or 0. DownloadServiceConnection sets and clears the service
 * reference under lock, so a helper called before the bind completes gets no service and skips its
 * work. Service events reach a single ListenerBroadcaster, which passes them on to the listeners
 * registered here.
 */
package com.qihoo.srouter.download2;

import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;

import java.util.ArrayList;
import java.util.HashSet;

public class DownloadManager
{
  private static DownloadManager instance;
  private static String TAG = "DownloadManager";
  /**
   * bound is set only once a LocalBinder arrives; connecting marks a bind request still in
   * progress, so getService doesn't request another.
   */
  boolean bound;
  private Context context = null;
  boolean connecting;
  private ServiceConnection connection = new DownloadServiceConnection(this);
  DownloadListener listener = new ListenerBroadcaster(this);
  HashSet listeners = new HashSet();
  Object lock = new Object();
  DownloadService service;

  public static synchronized DownloadManager getInstance()
  {
    return instance;
  }

  /**
   * Only the first call has effect; it keeps that context and starts the bind at once.
   */
  public static synchronized void init(Context context)
  {
    if (instance == null){
        instance = new DownloadManager();
        instance.context = context;
        instance.bindService();
    }
  }
  
  public void bindService()
  {
    this.connecting = true;
    // Flag 1 is Context.BIND_AUTO_CREATE, so binding also creates the service if it isn't running.
    this.context.bindService(new Intent(this.context, DownloadService.class), this.connection, 1);
  }

  /**
   * Cancels everything on the service before unbinding; connecting is left unchanged.
   */
  public void unbindService()
  {
    if (this.service != null)
      this.service.cancelAll(this.context);
    if (this.bound)
    {
      this.context.unbindService(this.connection);
      this.bound = false;
    }
  }

  /**
   * Returns the bound service or null. When neither bound nor connecting, it starts a bind, but
   * the result arrives later through DownloadServiceConnection, so this call still returns null.
   */
  public synchronized DownloadService getService()
  {
      synchronized (this.lock)
      {
          DownloadService service;
          if (this.bound)
              service = this.service;
          else if (!this.connecting)
            bindService();
          service = this.service;
          return service;
       }
  }

  public static void startTask(Context context, DownloadResource info, boolean force, boolean over)
  {
    if (getInstance() != null)
    {
      DownloadService service = getInstance().getService();
      if (service != null)
        service.startTask(context, info, force, over);
    }
  }

  public static ArrayList getAllTasks()
  {
    ArrayList list = null;
    if (getInstance() != null)
    {
      DownloadService service = getInstance().getService();
      if (service != null)
        list = service.getAllTasks();
    }
    return list;
  }
  
  public static DownloadInfo getTask(String key)
  {
    DownloadInfo task = null;
    if (getInstance() != null)
    {
      DownloadService service = getInstance().getService();
      if (service != null)
        task = service.getTask(key);
    }
    return task;
  }

  /**
   * The record of the download the service runs for an app-market resource (an App, whose resId
   * is its package name), with that resource as mBaseRes; null when none runs.
   */
  public static DownloadResInfo getDownloadInfoByResId(String resId)
  {
    ArrayList tasks = getAllTasks();
    // A null list from getAllTasks ends the loop at once; the first match in list order wins.
    for (int i = 0; tasks != null && i < tasks.size(); i++)
    {
      DownloadResource res = ((DownloadInfo) tasks.get(i)).info;
      if (res instanceof BaseResource && resId != null && resId.equals(((BaseResource) res).getResId()))
      {
        DownloadResInfo info = new DownloadResInfo(getInstance().context);
        info.mBaseRes = (BaseResource) res;
        return info;
      }
    }
    return null;
  }

  /**
   * The install state (App.isInstalling) of the app whose download the service runs, 0 when none.
   */
  public static int isInstalling(String resId)
  {
    DownloadResInfo info = getDownloadInfoByResId(resId);
    return info != null && info.mBaseRes instanceof App ? ((App) info.mBaseRes).isInstalling() : 0;
  }

  /**
   * listeners is a plain HashSet that ListenerBroadcaster iterates, so it must not change from
   * inside a listener callback.
   */
  public static void addListener(DownloadListener listener)
  {
    DownloadManager manager = getInstance();
    if (manager != null)
      manager.listeners.add(listener);
  }

  public static void removeListener(DownloadListener listener)
  {
    DownloadManager manager = getInstance();
    if (manager != null)
      manager.listeners.remove(listener);
  }

  /**
   * Forwards the key to the service's retryTask.
   */
  public static void removeTask(Context context, String taskKey)
  {
    if (getInstance() != null)
    {
      DownloadService service = getInstance().getService();
      if (service != null)
        service.retryTask(context, taskKey);
    }
  }

  /**
   * Forwards the key to the service's pauseTask.
   */
  public static void cancelTask(Context context, String taskKey)
  {
    if (getInstance() != null)
    {
      DownloadService service = getInstance().getService();
      if (service != null)
        service.pauseTask(context, taskKey);
    }
  }
  
  /**
   * Forwards to the service's removeTaskWithFile, passing deleteFile on.
   */
  public static void pauseTask(Context context, String taskKey, boolean deleteFile)
  {
    if (getInstance() != null)
    {
      DownloadService service = getInstance().getService();
      if (service != null)
        service.removeTaskWithFile(context, taskKey, deleteFile);
    }
  }
}
