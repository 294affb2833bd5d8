/*
 * Adapts the platform's single-card PhoneStateListener callbacks to a DualPhoneStateListener by
 * adding the phone id fixed at construction, so one dual listener can sit behind several proxies
 * and still tell their events apart.
 */
package com.qihoo360.mobilesafe.telephony_samsung;

import android.telephony.CellLocation;
import android.telephony.PhoneStateListener;
import android.telephony.ServiceState;

import com.qihoo360.mobilesafe.telephonyInterface.DualPhoneStateListener;

public class PhoneStateListenerProxy extends PhoneStateListener {

    private DualPhoneStateListener listener;
    private final int phoneId;
    /**
     * phoneId is passed unchanged with every forwarded call-state, cell-location and service-state
     * event.
     */
    public PhoneStateListenerProxy(DualPhoneStateListener listener1, int phoneId)
    {
        listener = listener1;
        this.phoneId = phoneId;
    }

    @Override
    public void onCallStateChanged(int state, String incomingNumber)
    {
        listener.onCallStateChanged(state, incomingNumber, phoneId);
    }

    @Override
    public void onCellLocationChanged(CellLocation location)
    {
        listener.onCellLocationChanged(location, phoneId);
    }

    @Override
    public void onServiceStateChanged(ServiceState serviceState)
    {
        listener.onServiceStateChanged(serviceState, phoneId);
    }
}
