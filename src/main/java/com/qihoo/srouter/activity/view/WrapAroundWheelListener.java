/*
 * Listener added to the hours wheel only in 12-hour mode, where it keeps the AM/PM wheel in step
 * when the cyclic hours wheel wraps.
 */
package com.qihoo.srouter.activity.view;

import com.qihoo.srouter.comp.wheelView.OnWheelChangedListener;
import com.qihoo.srouter.comp.wheelView.WheelView;

class WrapAroundWheelListener implements OnWheelChangedListener {

    final TimePickerWheels picker;

    WrapAroundWheelListener(TimePickerWheels timePickerWheels) {
        picker = timePickerWheels;
    }

    @Override
    public void onChanged(WheelView wheelView, int oldItem, int newItem) {
        // Crossing between 11 and 0 flips AM / PM
        if ((oldItem == 11 && newItem == 0) || (oldItem == 0 && newItem == 11)) {
            // Example: hour 11 with PM (item 1) scrolled forward to 0 switches to item 0, so
            // getHour goes from 23 to 0.
            picker.ampmWheel.setCurrentItem(picker.ampmWheel.getCurrentItem() == 0 ? 1 : 0, true, false);
        }
    }
}
