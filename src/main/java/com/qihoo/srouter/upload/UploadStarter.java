/*
 * Queues an upload for a TaskInfo. It finds or creates the UploadTask keyed by local path and
 * resets progress unless keepProgress is set. It then marks the task PENDING and hands it to
 * UploadDispatchTask on the service's poll executor.
 */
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
  
  public UploadStarter(UploadService service, Context context, TaskInfo info, boolean keepProgress, boolean forceStart)
  {
    this.service = service;
    this.info = info;
    this.forceStart = forceStart;
    this.keepProgress = keepProgress;
    this.context = context;
  }
  
  public void run()
  {
    UploadTask task;
    synchronized (this.service.taskMap)
    {
      task = (UploadTask)this.service.taskMap.get(this.info.getLocalPath());
    }
    // An active task is left untouched. Any other existing task is paused under its own lock
    // before the restart.
    if (task != null)
    {
      synchronized (task)
      {
        if (task.isActive()) {
          return;
        }
        task.pause();
      }
    }
    if (task == null)
    {
      // A new task needs the service's permission. Creating one resets the remark and offset and
      // stamps the current time.
      if (!this.service.canStartTask(this.context, this)) {
        return;
      }
      task = new UploadTask(this.context);
      this.info.setRemark("");
      this.info.setUploadOffset(0L);
      task.info = this.info;
      task.info.setDuration(System.currentTimeMillis());
      // The map is checked again under its lock because another starter may have added the same
      // key since the first lookup; only the first one inserts into the map and the database.
      synchronized (this.service.taskMap)
      {
        if (this.service.taskMap.get(task.getKey()) != null) {
          return;
        }
        task.info.createTime = this.info.createTime;
        this.service.taskMap.put(task.getKey(), task);
        UploadDatabase.getInstance(this.context).insert(task);
      }
    }
    else
    {
      // A failed info that differs from the stored one marks the existing task paused;
      // UploadDispatchTask clears this after a failed run.
      if ((this.info.isFailed()) && (task.info != this.info)) {
        task.info.paused = true;
      }
      task.info.fileName = this.info.fileName;
      task.info.filePath = this.info.filePath;
    }
    // Without keepProgress, the saved file is deleted and the byte count, time and saved path are
    // reset, so the upload starts from zero.
    if (!this.keepProgress)
    {
      if (task.getSavedPath() != null)
      {
        File savedFile = new File(task.getSavedPath());
        if (savedFile.exists()) {
          savedFile.delete();
        }
      }
      task.updateCurrentBytes(this.context, 0L);
      task.info.setDuration(System.currentTimeMillis());
      task.updateSavedPath(this.context, "");
    }
    // control must be 0, because ChunkUploadThread.checkState stops with PAUSED on any other
    // value.
    task.control = 0;
    task.setStatus(Uploads.STATUS_PENDING);
    this.service.notifyTaskChanged(this.context, task.info.getLocalPath(), true);
    UploadService.pollExecutor.execute(new UploadDispatchTask(this.service, this.context, task, this.keepProgress));
  }
}
