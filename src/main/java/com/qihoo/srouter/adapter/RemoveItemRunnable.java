/*
 * Posted to the list view by FileRemoveThread for each deleted file. On the UI thread it drops
 * that file from the adapter's items and redraws.
 */
package com.qihoo.srouter.adapter;

import com.qihoo.srouter.download2.DownloadInfo;

class RemoveItemRunnable implements Runnable {
    final FileRemoveThread task;
    final DownloadInfo file;

    RemoveItemRunnable(FileRemoveThread task, DownloadInfo file) {
        this.task = task;
        this.file = file;
    }

    @Override
    public void run() {
        task.adapter.adapter.items.remove(file);
        task.adapter.adapter.notifyDataSetChanged();
    }
}
