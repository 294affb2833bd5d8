/*
 * Row click for a storage choice. It marks the item's type as selected, redraws the list, saves
 * the type and name to preferences, then dismisses the dialog 100 ms later.
 */
package com.qihoo.srouter.activity.view;

import android.view.View;

import com.qihoo.srouter.ex.cache.RouterPrefs;

class StorageItemClick implements View.OnClickListener {
    final StorageListAdapter adapter;
    final StorageItem item;

    StorageItemClick(StorageListAdapter adapter, StorageItem storageItem) {
        this.adapter = adapter;
        this.item = storageItem;
    }

    @Override
    public void onClick(View v) {
        this.adapter.selectedType = this.item.type;
        this.adapter.notifyDataSetChanged();
        RouterPrefs.saveFlagInt(this.adapter.owner.activity, "pref_usb_storage_location_type", this.adapter.selectedType);
        RouterPrefs.saveFlagString(this.adapter.owner.activity, "pref_usb_storage_location", this.item.name);
        // The delay leaves the redrawn selection flag on screen briefly before DismissRunnable
        // closes the dialog.
        this.adapter.owner.handler.postDelayed(new DismissRunnable(this), 100);
    }
}
