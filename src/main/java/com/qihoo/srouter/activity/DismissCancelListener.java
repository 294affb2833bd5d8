/*
 * Cancelling the dialog, for example with the back key, hands off to the Wi-Fi connect screen's
 * cancelConnect.
 */
package com.qihoo.srouter.activity;

import android.content.DialogInterface;

class DismissCancelListener implements DialogInterface.OnCancelListener {

    final ConnectWifiActivity activity;

    DismissCancelListener(ConnectWifiActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onCancel(DialogInterface dialogInterface) {
        activity.cancelConnect();
    }

}
