/*
 * Reacts to two countdown broadcasts for the guest view. A start action sets a 60000 ms remaining
 * time. A refresh action carries the remaining seconds and either starts the countdown or, at
 * zero, stops the mode and finishes the activity. The owner's countingDown flag is shared, so a
 * refresh only starts a countdown that is not already counting and only ends one that is.
 */
package com.qihoo.srouter.activity.view;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.qihoo.srouter.RouterApplication;
import com.qihoo.srouter.util.Logger;

class CountDownReceiver extends BroadcastReceiver {
    final GuestModeView owner;

    CountDownReceiver(GuestModeView owner) {
        this.owner = owner;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        // Null or empty actions are ignored.
        if (!TextUtils.isEmpty(action)) {
            if ("com.qihoo.srouter.ACTION_START_COUNT_DOWN".equalsIgnoreCase(action)) {
                owner.countingDown = true;
                owner.updateRemainTime(60000);
            } else if ("com.qihoo.srouter.ACTION_REFRESH_GUEST_MODE_COUNTDOWN".equalsIgnoreCase(action)) {
                // A missing extra reads as 0, which falls into the stop branch below.
                int countDown = intent.getIntExtra("EXTER_BROADCAST_FLAG_GUEST_COUNT_DOWN", 0);
                Logger.debug("GuestModeView0_9_0", "onReceive countDown = " + countDown);
                // Acts only when RouterApplication reports the broadcast as not overdue and the
                // owner's guestModeOn is set.
                if (RouterApplication.isGuestModeTimeCountDownNotOverdue(owner.activity, intent)) {
                    if (owner.guestModeOn) {
                        if (countDown > 0) {
                            if (!owner.countingDown) {
                                owner.countingDown = true;
                                // Seconds become milliseconds, e.g. 45 becomes 45000.
                                owner.updateRemainTime(countDown * 1000);
                            }
                        } else {
                            if (owner.countingDown) {
                                owner.stopMode();
                                Logger.debug("GuestModeView0_9_0", "onReceive mActivity.finish()");
                                owner.activity.finish();
                            }
                        }
                    }
                }
            }
        }
    }
}
