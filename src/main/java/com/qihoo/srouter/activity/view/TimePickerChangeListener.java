/*
 * Time-change listener holding a WifiTimerDrawer; onTimeChanged has an empty body, so attaching it
 * changes nothing when the time changes.
 */
package com.qihoo.srouter.activity.view;

import android.widget.TimePicker;

class TimePickerChangeListener implements TimePicker.OnTimeChangedListener {

    final WifiTimerDrawer outer;

    TimePickerChangeListener(WifiTimerDrawer wifiTimerDrawer) {
        this.outer = wifiTimerDrawer;
    }

    @Override
    public void onTimeChanged(TimePicker view, int hourOfDay, int minute) {

    }

}
