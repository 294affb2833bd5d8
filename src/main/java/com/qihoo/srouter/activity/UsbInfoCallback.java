/*
 * Result handler for USB storage info on the file screen. On result code 0 with a TransferRecord,
 * it updates the online router state, moves the indicator to the record's count, caches two sizes
 * and refreshes the storage usage. In any other case, including a null record on success, it
 * toasts the server message or a generic failure text.
 */
package com.qihoo.srouter.activity;

import android.text.TextUtils;

import com.qihoo.srouter.R;
import com.qihoo.srouter.ex.cache.CacheDataStore;
import com.qihoo.srouter.model.TransferRecord;
import com.qihoo.srouter.task.ResultCallback;
import com.qihoo.srouter.util.OnlineManager;
import com.qihoo.srouter.util.ToastHelper;

class UsbInfoCallback extends ResultCallback {
    final MyFileActivity activity;

    UsbInfoCallback(MyFileActivity activity) {
        this.activity = activity;
    }

    @Override
    public void parseResponse(final int resultCode, final String message, Object result) {
        TransferRecord transferRecord = (TransferRecord) result;
        handleUsbInfo(resultCode, message, transferRecord);
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    public void handleUsbInfo(final int resultCode, final String message, final TransferRecord transferRecord) {
        if (resultCode == 0 && transferRecord != null) {
            OnlineManager.setRouterState(activity, transferRecord);
            activity.moveIndicator(transferRecord.getCount());
            // Cache keys join the record's key, its secret and a suffix. For example, key "k" and
            // secret "s" give "ks_usb_total_size". getSize is stored under the total key and
            // getModified under the free-size key.
            CacheDataStore.saveLong(activity,
                    transferRecord.getKey() + transferRecord.getSecret() + "_usb_total_size", transferRecord.getSize());
            CacheDataStore.saveLong(activity,
                    transferRecord.getKey() + transferRecord.getSecret() + "_usb_free_size", transferRecord.getModified());
            activity.updateStorageUsage(transferRecord);
        }
        else {
            if (!TextUtils.isEmpty(message)) {
                ToastHelper.showBottomToast(activity, message);
            }
            else {
                ToastHelper.showBottomToast(activity, activity.getString(R.string.opt_fail_tips));
            }
        }
    }
}
