/*
 * Click handler for a confirm dialog. When the dialog's checkbox is ticked, it saves
 * close_wifi_not_confirm as true. It then asks the owner to switch with 0.
 */
package com.qihoo.srouter.comp;

import android.view.View;

import com.qihoo.srouter.ex.cache.RouterPrefs;

class WifiCloseClickListener implements View.OnClickListener {
    final RouterWifiSwitcher owner;
    final AlertDialogHelper dialogHelper;

    WifiCloseClickListener(RouterWifiSwitcher owner, AlertDialogHelper dialogHelper) {
        this.owner = owner;
        this.dialogHelper = dialogHelper;
    }

    @Override
    public void onClick(View view) {
        if (dialogHelper.isChecked()) {
            // The flag is saved before the request, so it is kept even if the switch fails.
            RouterPrefs.saveFlagBoolean(owner.activity, "close_wifi_not_confirm", true);
        }

        owner.requestSwitch(0);
    }
}
