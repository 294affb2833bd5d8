/*
 * On click, deletes the item its FileItemHolder currently shows through the holder's adapter and
 * refreshes the list; it does nothing while no item is bound.
 */
package com.qihoo.srouter.adapter;

import android.view.View;

class DeleteClickListener3 implements View.OnClickListener {
    final FileItemHolder holder;

    DeleteClickListener3(FileItemHolder holder) {
        this.holder = holder;
    }

    @Override
    public void onClick(View v) {
        if (holder.currentItem != null) {
            holder.adapter.deleteFile(holder.currentItem);
            holder.adapter.notifyDataSetChanged();
        }
    }
}
