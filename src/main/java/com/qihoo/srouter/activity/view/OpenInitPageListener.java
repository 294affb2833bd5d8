/*
 * Positive-button handler of the router-init dialog: opens a fixed address with a VIEW intent in
 * whichever app handles it, then closes the dialog.
 */
package com.qihoo.srouter.activity.view;

import android.content.Intent;
import android.net.Uri;
import android.view.View;

import com.qihoo.srouter.comp.AlertDialogHelper;

class OpenInitPageListener implements View.OnClickListener {

    @Override
    public void onClick(View view) {
        Intent intent = new Intent("android.intent.action.VIEW", Uri.parse("http://router.example/init"));
        owner.activity.startActivity(intent);
        dialog.dismiss();
    }

    OpenInitPageListener(WelcomeMainView owner, AlertDialogHelper dialog) {
        super();
        this.owner = owner;
        this.dialog = dialog;
    }

    final WelcomeMainView owner;
    final AlertDialogHelper dialog;
}
