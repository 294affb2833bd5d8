/*
 * Handler for the Wi-Fi reopen button; it forwards the tap to the switcher that
 * CreateRepairRunnable stored in repairRunner.
 */
package com.qihoo.srouter.activity.view;

import android.view.View;

class RouterReopenClickListener implements View.OnClickListener {
    RouterReopenClickListener(ExceptionView exceptionView) {
        this.owner = exceptionView;
    }
    final ExceptionView owner;

    @Override
    public void onClick(View v) {
        owner.repairRunner.onSwitchClick();
    }
}
