/*
 * Download listener that passes download manager events to the list adapter. Task updates refresh
 * the matching visible rows. A new task is inserted at the top unless already listed, and the
 * empty view is updated afterwards. onAllDone does nothing.
 */
package com.qihoo.srouter.adapter;

import com.qihoo.srouter.download2.DownloadInfo;
import com.qihoo.srouter.download2.DownloadListener;
import com.qihoo.srouter.util.Logger;

    class DownloadListenerAdapter implements DownloadListener {
        final DownloadFileListAdapter adapter;

        DownloadListenerAdapter(DownloadFileListAdapter adapter) {
            this.adapter = adapter;
        }

        @Override
        public void onTaskUpdated(DownloadInfo info, boolean fullRefresh) {
            adapter.refreshItem(info);
        }

        @Override
        public void onAllDone() {
        }

        @Override
        public void onTaskAdded(DownloadInfo info) {
            Logger.debug("DownloadFileListAdapter", "onNewDownloadTask info = " + info);
            // A task equal to one already listed is ignored; otherwise it stays at index 0, since
            // this adapter supplies no comparator to re-sort it.
            if (adapter.items == null || !adapter.items.contains(info)) {
                adapter.insertItem(0, info);
                adapter.updateEmptyView();
                adapter.notifyDataSetChanged();
            }
        }
    }
