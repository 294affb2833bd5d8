/*
 * Select-all toggle for the selection header. Unless every task is already selected, it selects
 * them all; otherwise it clears the selection. It then redraws the rows so the checkboxes match
 * and updates the header.
 */
package com.qihoo.srouter.adapter;

import android.view.View;

class SelectAllClickListener implements View.OnClickListener {
        final DownloadItemHolder holder;

        SelectAllClickListener(DownloadItemHolder holder) {
            this.holder = holder;
        }

        @Override
        public void onClick(View view) {
            // Only the sizes are compared: 2 of 5 selected becomes 5 of 5, and 5 of 5 becomes 0.
            if (holder.adapter.selectedItems.size() != holder.adapter.items.size()) {
                holder.adapter.selectedItems.clear();
                holder.adapter.selectedItems.addAll(holder.adapter.items);
            } else {
                holder.adapter.selectedItems.clear();
            }
            holder.adapter.notifyDataSetChanged();
            holder.updateHeader();
        }
    }
