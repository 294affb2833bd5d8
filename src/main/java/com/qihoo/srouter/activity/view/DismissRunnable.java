/*
 * Runs after a storage choice: it closes the owner's storage dialog, then refreshes the shown
 * storage location.
 */
package com.qihoo.srouter.activity.view;

class DismissRunnable implements Runnable {
    final StorageItemClick click;

    DismissRunnable(StorageItemClick click) {
        this.click = click;
    }

    @Override
    public void run() {
        this.click.adapter.owner.storageDialog.dismiss();
        this.click.adapter.owner.updateStorageLocation();
    }
}
