package com.qihoo.srouter.adapter;

import com.qihoo.srouter.download2.DownloadInfo;

/**
 * The confirm dialog's checked state is passed as deleteFile's second argument, the flag
 * FileRemoveThread calls removeFromDisk.
 */
class RemoveResultCallback implements OnConfirmListener {
    final DownloadItemHolder adapter;
    final DownloadInfo file;

    RemoveResultCallback(DownloadItemHolder adapter, DownloadInfo file) {
        this.adapter = adapter;
        this.file = file;
    }

    @Override
    public void onConfirm(boolean checked) {
        adapter.deleteFile(file, checked);
        adapter.adapter.items.remove(file);
        adapter.adapter.isSelectMode();
        adapter.adapter.notifyDataSetChanged();
    }
}
