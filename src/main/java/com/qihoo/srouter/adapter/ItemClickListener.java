/*
 * Row click handler. In selection mode it flips the row's checkbox, adds the bound task to
 * selectedItems or removes it to match, and refreshes the header count. Outside selection mode it
 * runs the status action through the holder stored in the clicked view's tag, which is the holder
 * this listener was built with.
 */
package com.qihoo.srouter.adapter;

import android.view.View;

class ItemClickListener implements View.OnClickListener {
        final DownloadItemHolder holder;
        final DownloadFileListAdapter adapter;

        ItemClickListener(DownloadItemHolder holder, DownloadFileListAdapter adapter) {
            this.holder = holder;
            this.adapter = adapter;
        }

        @Override
        public void onClick(View view) {
            DownloadItemHolder tag = (DownloadItemHolder) view.getTag();
            if (holder.adapter.selectionMode) {
                // The checkbox state decides the toggle, so it must agree with selectedItems; bind
                // restores that agreement on every redraw.
                if (holder.checkBox.isChecked()) {
                    holder.checkBox.setChecked(false);
                    holder.adapter.selectedItems.remove(holder.task);
                } else {
                    holder.checkBox.setChecked(true);
                    holder.adapter.selectedItems.add(holder.task);
                }
                holder.updateHeader();
            } else {
                tag.performAction();
            }
        }
    }
