/*
 * When the bottom popup menu closes, the adapter behind the DownloadItemHolder empties its
 * selection and leaves selection mode. It then redraws the list to match.
 */
package com.qihoo.srouter.adapter;

import android.widget.PopupWindow;

import com.qihoo.srouter.util.Logger;

class MenuDismissListener implements PopupWindow.OnDismissListener {
    final DownloadItemHolder adapter;

    MenuDismissListener(DownloadItemHolder adapter) {
        this.adapter = adapter;
    }

    @Override
    public void onDismiss() {
        Logger.debug("DownloadFileListAdapter", "mBottomMenuPopupWindow onDismiss");
        adapter.adapter.selectedItems.clear();
        adapter.adapter.selectionMode = false;
        adapter.adapter.notifyDataSetChanged();
    }
}
