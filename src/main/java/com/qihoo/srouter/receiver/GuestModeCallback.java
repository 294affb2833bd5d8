/*
 * Handles the guest-network task result from startGuestMode: it clears the counting-down flag and,
 * on error code 0, broadcasts a stop or a start of the guest count-down.
 */
package com.qihoo.srouter.receiver;

import android.content.Context;

import com.qihoo.srouter.RouterApplication;
import com.qihoo.srouter.task.ResultCallback;
import com.qihoo.srouter.util.Logger;

class GuestModeCallback extends ResultCallback {

    final NotificationClickReceiver receiver;
    final Context context;
    final long duration;
    final long startTime;

    GuestModeCallback(NotificationClickReceiver receiver, Context context, long duration, long startTime) {
        this.receiver = receiver;
        this.context = context;
        this.duration = duration;
        this.startTime = startTime;
    }

    @Override
    public void onStart() {
        
    }

    @Override
    public void parseResponse(int errorCode , String response, Object extra) {
        Logger.debug("NotificationClickReceiver", "StartGuestNetTask handlePostExecute errCode  = "
                + errorCode);
        // Cleared before the error check so a failed request does not leave guest clicks blocked
        // in turnOnGuestMode and turnOffGuestMode.
        RouterApplication.setGuestModeCountingDown(context, false);
        if (errorCode == 0) {
            // Duration 0 is the turn-off request, so it stops using the token read before the task
            // ran; any other duration starts with the current time as token.
            if (duration <= 0L) {
                NotificationClickReceiver.sendStopCountDown(context, startTime);
            } else {
                NotificationClickReceiver.sendStartCountDown(context, System.currentTimeMillis());
            }
        }
    }
}
