/*
 * Broadcast receiver that stores the token of the latest guest-mode countdown on the application,
 * or 0 when the extra is missing. isGuestModeTimeCountDownNotOverdue compares incoming tokens
 * against this stored value, so only the newest countdown matches.
 */
package com.qihoo.srouter;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.qihoo.srouter.util.Logger;

class GuestCountDownReceiver extends BroadcastReceiver {

    final RouterApplication application;

    GuestCountDownReceiver(RouterApplication application) {
        this.application = application;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        application.guestModeToken = intent.getLongExtra("EXTER_BROADCAST_FLAG_GUEST_COUNT_DOWN_TOKEN", 0L);
        Logger.debug("RouterApplication", "mGuestModeCountDownStartReceiver mGuestModeTimeCountToken = " + application.guestModeToken);
    }
}
