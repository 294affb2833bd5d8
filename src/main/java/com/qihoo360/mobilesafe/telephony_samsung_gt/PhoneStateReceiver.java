/*
 * Turns PHONE_STATE broadcasts into per-card call-state events for registered
 * DualPhoneStateListeners. The manager passes each listener's event mask to registerListener,
 * which adds or removes the listener by the call-state bit. onReceive parses the state, works out
 * the card, records it in callStates and notifies every listener in registration order.
 */
package com.qihoo360.mobilesafe.telephony_samsung_gt;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;

import com.qihoo360.mobilesafe.telephonyInterface.DualPhoneStateListener;
import com.qihoo360.mobilesafe.telephonyInterface.PhoneCardInterface;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

import unnamed.ReceiverHandler;

/**
 * 基于广播实现的通话状态监听器， 在 DoubleTelephonyManager 初始化时注册
 *
 */
public class PhoneStateReceiver extends BroadcastReceiver {

    private final Handler handler = new ReceiverHandler(this);

    /**
     * The same list object the manager holds, read at indices 0 and 1 on every broadcast.
     */
    private final ArrayList phoneCards;

    private final List listeners;

    private final int[] callStates;

    /**
     * Returns the array itself, so readers see later writes made by onReceive.
     */
    public static int[] getCallStates(PhoneStateReceiver receiver) {
        return receiver.callStates;
    }

    public PhoneStateReceiver(ArrayList phoneCards) {
        this.phoneCards = phoneCards;
        this.listeners = new LinkedList();
        this.callStates = new int[2];
    }

    /**
     * A newly added listener also gets a message with what 1 and the listener as payload, posted
     * to the handler after 300 ms; re-registering an existing listener posts nothing.
     */
    public void registerListener(DualPhoneStateListener listener, int events) {
        // 0x20 即 PhoneStateListener.LISTEN_CALL_STATE
        if ((events & 0x20) == 0) {
            if (listeners.contains(listener))
                listeners.remove(listener);
        } else {
            if (!listeners.contains(listener)) {
                listeners.add(listener);

                Message msg = handler.obtainMessage(1, listener);
                handler.sendMessageDelayed(msg, 300);
            }
        }
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        if (!"android.intent.action.PHONE_STATE".equals(intent.getAction()))
            return;

        int state = parseCallState(intent.getStringExtra("state"));
        String incomingNumber = intent.getStringExtra("incoming_number");
        // The simSlot extra defaults to 0 and must be 0 or 1 to index callStates; it is overridden
        // to 1 when only index 1 is available.
        int subId = intent.getIntExtra("simSlot", 0);
        boolean cardReady1 = ((PhoneCardInterface) phoneCards.get(0)).isAvailable();
        boolean cardReady2 = ((PhoneCardInterface) phoneCards.get(1)).isAvailable();
        if (!cardReady1 && cardReady2)
            subId = 1;
        // 记录该卡当前的通话状态
        callStates[subId] = state;

        for (DualPhoneStateListener listener : (List<DualPhoneStateListener>) listeners)
            listener.onCallStateChanged(state, incomingNumber, subId);
    }

    /**
     * Matching ignores case; null or unrecognised text maps to CALL_STATE_IDLE.
     */
    private int parseCallState(String state) {
        if ("RINGING".equalsIgnoreCase(state))
            return DoubleTelephonyManager.CALL_STATE_RINGING;
        else if ("IDLE".equalsIgnoreCase(state))
            return DoubleTelephonyManager.CALL_STATE_IDLE;
        else if ("OFFHOOK".equalsIgnoreCase(state))
            return DoubleTelephonyManager.CALL_STATE_OFFHOOK;

        return DoubleTelephonyManager.CALL_STATE_IDLE;
    }
}
