/*
 * Row view cache for StorageListAdapter, stored as the row's tag so recycled rows skip
 * findViewById.
 */
package com.qihoo.srouter.activity.view;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

class StorageItemHolder {
    public ImageView flag;
    public TextView label;
    final SlideMenuController owner;
    public View root;

    StorageItemHolder(SlideMenuController owner) {
        this.owner = owner;
    }
}
