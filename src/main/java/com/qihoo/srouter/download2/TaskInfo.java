/*
 * Holds the bookkeeping for one download: url, referer, name, path, pause flag, state, byte count
 * and error code.
 */
package com.qihoo.srouter.download2;

class TaskInfo {
    public long startTime;
    public String url;
    public String referer;
    public String name;
    public String path;
    public boolean paused = false;
    public int state = 0;
    public long downloadedBytes = 0;
    public int errorCode;

    public TaskInfo(DownloadInfo task) {
        errorCode = 0;
        // startTime takes the task's getTotalBytes() value.
        startTime = task.getTotalBytes();
    }
}
