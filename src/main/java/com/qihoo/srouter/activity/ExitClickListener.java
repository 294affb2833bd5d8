/*
 * Confirms the close-Wi-Fi dialog. If its checkbox is ticked, the close_wifi_not_confirm flag is
 * stored as true; in every case the activity then sends a switch request with 0.
 */
package com.qihoo.srouter.activity;

import android.view.View;

import com.qihoo.srouter.comp.AlertDialogHelper;
import com.qihoo.srouter.ex.cache.RouterPrefs;

class ExitClickListener implements View.OnClickListener {

    final AlertDialogHelper dialogHelper;
    final WifiSwitcherActivity activity;

    ExitClickListener(WifiSwitcherActivity wifiSwitcherActivity, AlertDialogHelper alertDialogHelper) {
        activity = wifiSwitcherActivity;
        dialogHelper = alertDialogHelper;
    }

    @Override
    public void onClick(View view) {
        if (dialogHelper.isChecked()) {
            RouterPrefs.saveFlagBoolean(activity.activity, "close_wifi_not_confirm", true);
        }
        activity.sendSwitchRequest(0);
    }
}
