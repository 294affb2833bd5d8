/*
 * Makes a WifiSignal dot that, when tapped, scales its icon up by half and reports on dismissal
 * whether it had been active.
 */
package com.qihoo.srouter.comp;

import android.content.Context;

import com.qihoo.srouter.R;

/**
 * One dot of the WifiSignalPopup ring, whose drawable level shows a device's signal. Tapping it
 * makes it stand out until another dot is tapped.
 */
class SignalSegment extends WifiSignal {

    private static final float ACTIVE_SCALE = 1.5f;

    private boolean active;

    SignalSegment(Context context, Circle circle, int angle, int id) {
        super(context, circle, angle, R.drawable.wifi_signal_dot, 0, id);
    }

    @Override
    protected void go() {
        active = true;
        mIcon.setScaleX(ACTIVE_SCALE);
        mIcon.setScaleY(ACTIVE_SCALE);
    }

    @Override
    public boolean dismissPopup() {
        // The returned flag tells the caller whether this dot was the active one, so only that
        // dismissal counts.
        boolean wasActive = active;
        active = false;
        mIcon.setScaleX(1.0f);
        mIcon.setScaleY(1.0f);
        return wasActive;
    }
}
