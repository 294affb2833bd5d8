/*
 * Exit handler. A running guest mode first gets a close request with closing=true, so there is no
 * spinner or error toast. The activity then finishes without waiting for the reply.
 */
package com.qihoo.srouter.activity.view;

import android.view.View;

class ExitClickListener implements View.OnClickListener{
    final GuestModeView owner;

    ExitClickListener(GuestModeView owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(View v) {
        // 访客模式运行中时先关闭再退出
        if (owner.modeRunning) {
            owner.closeGuestMode(null, true);
        }
        owner.activity.finish();
    }
}
