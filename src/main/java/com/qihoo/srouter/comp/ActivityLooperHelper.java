/*
 * Polls a BaseUrlTask over and over while this app stays in front. startLoop stamps lastActiveTime
 * as a token and requests through a LoopTaskCallback. While that token is still current, each
 * response is passed to callback, and a delayed message is sent after timeoutMillis. LooperHandler
 * then checks the activity and requests again. stopLoop removes pending messages and restamps the
 * token, so late responses and messages are dropped. setListener must come before startLoop,
 * because postCheck calls listener without a null check.
 */
package com.qihoo.srouter.comp;

import android.app.Activity;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;

import com.qihoo.srouter.task.BaseUrlTask;
import com.qihoo.srouter.task.ResultCallback;
import com.qihoo.srouter.util.ActivityUtils;
import com.qihoo.srouter.util.Logger;

public class ActivityLooperHelper {

    /**
     * Wait in milliseconds between a handled response and the next request.
     */
    private long timeoutMillis = 3000L;
    BaseUrlTask listener;
    /**
     * Also serves as the loop token; any LoopTaskCallback or message carrying an older value is
     * ignored.
     */
    long lastActiveTime;
    Handler handler = new LooperHandler(this);
    Activity activity;
    protected ResultCallback callback;

    /**
     * If package invalid then stop looper.
     */
    final boolean stopIfInvalidPackage() {
        // Stops the loop when this app's own package is not the one on top.
        if (!ActivityUtils.isPackageOnTop(activity, activity.getPackageName())) {
            stopLoop();
            return true;
        } else {
            return false;
        }
    }

    public ActivityLooperHelper(Activity activity) {
        this.activity = activity;
    }

    public void setListener(BaseUrlTask listener) {
        this.listener = listener;
    }

    public void setCallback(ResultCallback callback) {
        this.callback = callback;
    }

    void sendTimeoutMessage(long token) {
        Message msg = Message.obtain();
        // The message keeps the default what of 0 from obtain, which is what cancelPendingMessages
        // removes.
        msg.obj = new Long(token);
        handler.sendMessageDelayed(msg, timeoutMillis);
    }

    public void startLoop() {
        Logger.debug("ActivityLooperHelper", "startLoop");
        resetStartTime();
        postCheck(lastActiveTime);
    }

    final void postCheck(long token) {
        listener.request(new LoopTaskCallback(this, token));
    }

    private void cancelPendingMessages() {
        handler.removeMessages(0);
    }

    private void resetStartTime() {
        lastActiveTime = SystemClock.elapsedRealtime();
    }

    public void stopLoop() {
        cancelPendingMessages();
        // Restamping makes every outstanding token stale, so a response already in flight won't
        // schedule another poll.
        resetStartTime();
    }

    public void resetLoop() {
        stopLoop();
        if (listener != null) {
            // Unlike stopLoop, this also cancels the request in progress.
            listener.cancel();
        }
    }
}
