package com.qihoo.srouter.upload;

import android.content.Context;

import java.io.File;

final class UploadStarter
  extends WaitSignal
{
  Context context;
  boolean forceStart;
  TaskInfo info;
  boolean keepProgress;
  final UploadService service;
  
  public UploadStarter(UploadService paramUploadService, Context paramContext, TaskInfo paramTaskInfo, boolean paramBoolean1, boolean paramBoolean2)
  {
    this.service = paramUploadService;
    this.info = paramTaskInfo;
    this.forceStart = paramBoolean2;
    this.keepProgress = paramBoolean1;
    this.context = paramContext;
  }
  
  /**
   * Reuses the task already registered for this local path, or registers a new one. It then queues
   * the task with status 190 on the poll executor.
   */
  public void run()
  {
    UploadTask localUploadTask;
    synchronized (this.service.taskMap)
    {
      localUploadTask = (UploadTask)this.service.taskMap.get(this.info.getLocalPath());
    }
    // A completed task is left untouched. Any other existing task is paused under its own lock
    // before the restart.
    if (localUploadTask != null)
    {
      synchronized (localUploadTask)
      {
        if (localUploadTask.isCompleted()) {
          return;
        }
        localUploadTask.pause();
      }
    }
    if (localUploadTask == null)
    {
      // The service may refuse a new task; if it does, nothing is registered.
      if (!this.service.canStartTask(this.context, this)) {
        return;
      }
      localUploadTask = new UploadTask(this.context);
      this.info.setRemark("");
      this.info.setUploadOffset(0L);
      localUploadTask.info = this.info;
      localUploadTask.info.setDuration(System.currentTimeMillis());
      synchronized (this.service.taskMap)
      {
        // The map is checked again under its lock because another starter may have added the same
        // key since the first lookup. In that case this starter backs out.
        if (this.service.taskMap.get(localUploadTask.getKey()) != null) {
          return;
        }
        localUploadTask.info.createTime = this.info.createTime;
        this.service.taskMap.put(localUploadTask.getKey(), localUploadTask);
        UploadDatabase.getInstance(this.context).insert(localUploadTask);
      }
    }
    else
    {
      // A failed retry that arrives with a different info object marks the existing task paused.
      // UploadDispatchTask clears the mark after its run.
      if ((this.info.isFailed()) && (localUploadTask.info != this.info)) {
        localUploadTask.info.paused = true;
      }
      localUploadTask.info.fileName = this.info.fileName;
      localUploadTask.info.filePath = this.info.filePath;
    }
    // Without keepProgress, the partial saved file is deleted and the byte count and saved path
    // are reset, so the upload starts again from zero.
    if (!this.keepProgress)
    {
      if (localUploadTask.getSavedPath() != null)
      {
        File localFile = new File(localUploadTask.getSavedPath());
        if (localFile.exists()) {
          localFile.delete();
        }
      }
      localUploadTask.updateCurrentBytes(this.context, 0L);
      localUploadTask.info.setDuration(System.currentTimeMillis());
      localUploadTask.updateSavedPath(this.context, "");
    }
    // checkState requires control 0; any other value stops the thread with 193.
    localUploadTask.control = 0;
    localUploadTask.setStatus(Uploads.STATUS_PENDING);
    this.service.notifyTaskChanged(this.context, localUploadTask.info.getLocalPath(), true);
    UploadService.pollExecutor.execute(new UploadDispatchTask(this.service, this.context, localUploadTask, this.keepProgress));
  }
}
