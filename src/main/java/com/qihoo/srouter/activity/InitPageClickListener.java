/*
 * A dialog button that opens a fixed web address through an ACTION_VIEW intent, then closes the
 * dialog.
 */
package com.qihoo.srouter.activity;

import android.content.Intent;
import android.net.Uri;
import android.view.View;

import com.qihoo.srouter.comp.AlertDialogHelper;

class InitPageClickListener implements View.OnClickListener {

    final ConnectWifiActivity activity;
    final AlertDialogHelper dialog;

    InitPageClickListener(ConnectWifiActivity activity, AlertDialogHelper dialog) {
        this.activity = activity;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View view) {
        Intent intent = new Intent();
        intent.setAction(Intent.ACTION_VIEW);
        Uri content_url = Uri.parse("http://router.example/init");
        intent.setData(content_url);
        // The intent is started from the activity, since the dialog helper is not a Context. The
        // dialog is dismissed after the page has been launched.
        activity.startActivity(intent);
        dialog.dismiss();
    }

}
