/*
 * Shows the clear-cache failure toast. StorageCheckThread posts it to the owner's handler, so the
 * toast runs on that handler's thread rather than the worker thread.
 */
package com.qihoo.srouter.activity.view;

import com.qihoo.srouter.R;
import com.qihoo.srouter.util.ToastHelper;

class ClearCacheFailRunnable implements Runnable {
    final StorageCheckThread thread;

    ClearCacheFailRunnable(StorageCheckThread thread) {
        this.thread = thread;
    }

    @Override
    public void run() {
        ToastHelper.showBottomToast(thread.owner.activity, R.string.setting_usb_storage_clear_cache_fail);
    }
}
