/*
 * Click handler that reads MainActivity's dialog and initDialogShowing fields directly, so
 * activity.dialog must be set whenever this fires.
 */
package com.qihoo.srouter.activity;

import android.content.Intent;
import android.net.Uri;
import android.view.View;

/**
 * Positive button of MainActivity's router init dialog: opens the router's init page.
 */
class ConfirmClickListener implements View.OnClickListener {

    /**
     * Package-private access to MainActivity lets it dismiss the dialog and reset the flag without
     * going through any method.
     */
    final MainActivity activity;

    ConfirmClickListener(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        // Opens the init page in whichever app handles ACTION_VIEW, then closes the dialog and
        // clears the flag so a later connect can show it again.
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("http://router.example/init"));
        activity.startActivity(intent);
        activity.dialog.dismiss();
        activity.initDialogShowing = false;
    }
}
