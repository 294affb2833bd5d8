/*
 * Callbacks for a download task being added or updated, and for all tasks finishing.
 */
package com.qihoo.srouter.download2;

public interface DownloadListener {

    void onTaskAdded(DownloadInfo taskInfo);

    void onAllDone();

    void onTaskUpdated(DownloadInfo taskInfo, boolean isCompleteChanged);
}
