/*
 * Handles the confirm button of the dialog that turnOffWifiSwitch shows before turning wifi off,
 * ending with setWifiSwitch mode 0 on the receiver that built the dialog.
 */
package com.qihoo.srouter.receiver;

import android.content.Context;
import android.view.View;

import com.qihoo.srouter.comp.AlertDialogHelper;
import com.qihoo.srouter.ex.cache.RouterPrefs;

class DialogConfirmListener implements View.OnClickListener {

    final NotificationClickReceiver receiver;
    final AlertDialogHelper dialog;
    final Context context;

    DialogConfirmListener(NotificationClickReceiver receiver, AlertDialogHelper dialog, Context context) {
        this.receiver = receiver;
        this.dialog = dialog;
        this.context = context;
    }

    @Override
    public void onClick(View v) {
        // A ticked box stores the flag, so turnOffWifiSwitch skips the dialog next time.
        if (dialog.isChecked()) {
            RouterPrefs.saveFlagBoolean(context, "close_wifi_not_confirm", true);
        }
        receiver.setWifiSwitch(context, 0);
    }
}
