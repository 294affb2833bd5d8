/*
 * Background thread that deletes each selected download through the holder's deleteFile, passing
 * removeFromDisk along. For each file it posts a RemoveItemRunnable to the list view so the list
 * changes on the UI thread. Last it posts a ClearListRunnable, which queues behind those removals.
 */
package com.qihoo.srouter.adapter;

import com.qihoo.srouter.comp.ImageLoadingDialog;
import com.qihoo.srouter.download2.DownloadInfo;

import java.util.List;

class FileRemoveThread extends Thread {
    final DownloadItemHolder adapter;
    final boolean removeFromDisk;
    final ImageLoadingDialog callback;

    FileRemoveThread(DownloadItemHolder adapter, boolean removeFromDisk, ImageLoadingDialog callback) {
        this.adapter = adapter;
        this.removeFromDisk = removeFromDisk;
        this.callback = callback;
    }

    @Override
    public void run() {
        for (DownloadInfo file : (List<DownloadInfo>) adapter.adapter.selectedItems) {
            adapter.deleteFile(file, removeFromDisk);
            adapter.adapter.listView.post(new RemoveItemRunnable(this, file));
        }
        adapter.adapter.listView.post(new ClearListRunnable(this));
    }
}
