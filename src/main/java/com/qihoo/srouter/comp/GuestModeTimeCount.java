/*
 * Guest-mode countdown that broadcasts the seconds left, tagged with token, on every tick. It also
 * passes the raw milliseconds to callback. On a natural finish it broadcasts 0, calls onReset and
 * marks the guest countdown inactive. start3 records isStarted before starting, so stop knows
 * whether a 0 broadcast is owed. setToken should run before start3, because every broadcast
 * carries the current token.
 */
package com.qihoo.srouter.comp;

import android.content.Context;
import android.os.CountDownTimer;

import com.qihoo.srouter.RouterApplication;
import com.qihoo.srouter.events.ByteListener;
import com.qihoo.srouter.util.Logger;
import com.qihoo.srouter.util.NotificationUtils;

/**
 * 体验模式下计时器
 */
public class GuestModeTimeCount extends CountDownTimer {
    private Context context;
    private ByteListener callback;
    private long token;
    private boolean isStarted;

    public GuestModeTimeCount(Context context, long millisInFuture, long countDownInterval) {
        super(millisInFuture, countDownInterval);
        this.context = context;
    }

    public void setToken(long token) {
        this.token = token;
    }
    /**
     * 每次计时回调时发送一个广播
     * 
     * @param millisUntilFinished
     * 在倒计时过程中回调
     */
    @Override
    public void onTick(long millisUntilFinished) {
        // Seconds are floored, so 59999 ms is sent as 59.
        NotificationUtils.sendGuestCountDownBroadcast(context, (int) (millisUntilFinished / 1000),
                token);
        if (callback != null) {
            callback.onBytes(millisUntilFinished);
        }
    }
    
    /**
     * 请在广播最后一个剩余时间（0，token）
     */
    @Override
    public void onFinish() {
        Logger.debug("GuestModeTimeCount", "TimeCount onFinish");
        NotificationUtils.sendGuestCountDownBroadcast(context, 0, token);
        if (callback != null) {
            callback.onReset();
        }

        // Only a natural finish clears the active flag; stop and stopByToken leave it as is.
        RouterApplication.setGuestCountDownActive(context, false);
    }

    /** Cancel this counter. If count down was started, then send a 0 time broadcast. */
    public void stop() {
        Logger.debug("GuestModeTimeCount", "stop isStart = " + isStarted);
        cancel();
        // isStarted becomes true only through start3, so a timer started with plain start sends no
        // reset broadcast here.
        if (isStarted) {
            // 重置数值，并广播
            NotificationUtils.sendGuestCountDownBroadcast(context, 0, token);
        }
    }

    // Cancel this counter, with a token.
    public void stopByToken(long token) {
         Logger.debug("GuestModeTimeCount", "stop isStart = " + isStarted + " token = " +
         token);
        // A matching token stops this timer; a different token only gets a 0 broadcast under its
        // own value, and this timer keeps running.
        if (token == this.token) {
            stop();
        } else {
            // 重置数值，并广播
            NotificationUtils.sendGuestCountDownBroadcast(context, 0, token);
        }
    }

    public void start3() {
        isStarted = true;
        start();
    }
}
