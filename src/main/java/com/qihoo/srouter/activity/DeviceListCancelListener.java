/*
 * Dialog cancel handler: it stops the periodic refresh, then updates the empty state for whatever
 * the list currently holds.
 */
package com.qihoo.srouter.activity;

import android.content.DialogInterface;

class DeviceListCancelListener implements DialogInterface.OnCancelListener {
    final DeviceListActivity activity;

    DeviceListCancelListener(DeviceListActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        activity.stopRefresh();

        activity.updateEmptyState();
    }
}
