/*
 * Calls deleteChecked on its DownloadItemHolder when the menu entry is clicked.
 */
package com.qihoo.srouter.adapter;

import android.view.View;

class MenuClickListener implements View.OnClickListener {
    final DownloadItemHolder adapter;

    MenuClickListener(DownloadItemHolder adapter) {
        this.adapter = adapter;
    }

    @Override
    public void onClick(View v) {
        adapter.deleteChecked();
    }
}
