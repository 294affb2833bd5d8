/*
 * Forwards one card's PhoneStateListener callbacks to a DualPhoneStateListener with a fixed phone
 * id, filtering call states against the card's own current state. phoneId indexes the manager's
 * card list, so it must be 0 or 1.
 */
package com.qihoo360.mobilesafe.telephony_samsung_gt;

import android.os.RemoteException;
import android.telephony.CellLocation;
import android.telephony.PhoneStateListener;
import android.telephony.ServiceState;

import com.qihoo360.mobilesafe.telephonyInterface.DualPhoneStateListener;
import com.qihoo360.mobilesafe.telephonyInterface.PhoneCardInterface;

public class PhoneStateListenerProxy extends PhoneStateListener {

    private final DualPhoneStateListener listener;

    private final int phoneId;

    private DoubleTelephonyManager telephony = null;

    /**
     * Last call state forwarded; starting at -1 lets the first matching state always pass.
     */
    private int lastCallState = -1;

    public PhoneStateListenerProxy(DoubleTelephonyManager telephony, DualPhoneStateListener listener1, int phoneId) {
        listener = listener1;
        this.phoneId = phoneId;
        this.telephony = telephony;
    }

    /**
     * Forwards only when the callback state equals what the card reports now (idle if that query
     * throws) and differs from the last forwarded state. Example: RINGING, RINGING, OFFHOOK
     * forwards RINGING then OFFHOOK.
     */
    @Override
    public void onCallStateChanged(int state, String incomingNumber) {
        int rstate;
        try {
            rstate = ((PhoneCardInterface) telephony.getPhoneCardsList().get(phoneId))
                    .getCallState();
        } catch (RemoteException e) {
            e.printStackTrace();
            rstate = DoubleTelephonyManager.CALL_STATE_IDLE;
        }
        if (state == rstate) {
            // 去重
            if (state == lastCallState) {
                return;
            }
            lastCallState = state;

            listener.onCallStateChanged(state, incomingNumber, phoneId);
        } else {
            return;
        }
    }

    @Override
    public void onCellLocationChanged(CellLocation location) {
        listener.onCellLocationChanged(location, phoneId);
    }

    @Override
    public void onServiceStateChanged(ServiceState serviceState) {
        listener.onServiceStateChanged(serviceState, phoneId);
    }
}
