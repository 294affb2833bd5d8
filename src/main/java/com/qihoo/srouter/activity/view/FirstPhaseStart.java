/*
 * Switches the download area from chart to value: shows downValueLayout, hides downLineChart,
 * passes args[0] to setDownSpeed in popup_menu_text_color and zeroes the speed readout.
 */
package com.qihoo.srouter.activity.view;

import android.view.View;

import com.qihoo.srouter.R;

class FirstPhaseStart implements UpdateCallback {

    final SpeedTestPopup owner;

    FirstPhaseStart(SpeedTestPopup speedTestPopup) {
        owner = speedTestPopup;
    }

    @Override
    public void onUpdate(long... args) {
        long totalElapsed = args[0];
        owner.downValueLayout.setVisibility(View.VISIBLE);
        owner.downLineChart.setVisibility(View.GONE);
        owner.setDownSpeed(totalElapsed, R.color.popup_menu_text_color);
        owner.setSpeedValue(0);
    }
}
