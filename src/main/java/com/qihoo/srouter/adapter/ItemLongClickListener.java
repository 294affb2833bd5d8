/*
 * A long press outside selection mode enters that mode. The pressed row's task becomes the first
 * selection, the menus open, and the list redraws with checkboxes. It returns true only in that
 * case, so a long press during selection mode is not consumed.
 */
package com.qihoo.srouter.adapter;

import android.view.View;

class ItemLongClickListener implements View.OnLongClickListener {
        final DownloadItemHolder holder;
        final DownloadFileListAdapter adapter;

        ItemLongClickListener(DownloadItemHolder holder, DownloadFileListAdapter adapter) {
            this.holder = holder;
            this.adapter = adapter;
        }

        @Override
        public boolean onLongClick(View v) {
            boolean consumed = false;
            if (!holder.adapter.selectionMode) {
                holder.checkBox.setChecked(true);
                holder.adapter.selectedItems.add(holder.task);
                // showMenu runs before selectionMode is set, and the updateHeader call inside it
                // already counts this first selection.
                holder.showMenu(v);
                holder.adapter.selectionMode = true;
                holder.adapter.notifyDataSetChanged();
                consumed = true;
            }
            return consumed;
        }
    }
