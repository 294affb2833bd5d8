/*
 * Click handler for a row's delete button. It asks the holder to confirm removal of the task bound
 * to that row, and does nothing while no task has been bound yet.
 */
package com.qihoo.srouter.adapter;

import android.view.View;

class DeleteClickListener implements View.OnClickListener {
        final DownloadItemHolder holder;
        final DownloadFileListAdapter adapter;

        DeleteClickListener(DownloadItemHolder holder, DownloadFileListAdapter adapter) {
            this.holder = holder;
            this.adapter = adapter;
        }

        @Override
        public void onClick(View v) {
            if (holder.task != null) {
                holder.deleteTask(holder.task);
            }
        }
    }
