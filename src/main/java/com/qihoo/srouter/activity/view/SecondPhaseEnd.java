/*
 * Ends the upload chart phase: shows upValueLayout, hides upLineChart, passes args[0] to
 * setUpSpeed in popup_menu_text_color and zeroes the speed readout.
 */
package com.qihoo.srouter.activity.view;

import android.view.View;

import com.qihoo.srouter.R;

class SecondPhaseEnd implements UpdateCallback {

    final SpeedTestPopup owner;

    SecondPhaseEnd(SpeedTestPopup speedTestPopup) {
        owner = speedTestPopup;
    }

    @Override
    public void onUpdate(long... args) {
        long totalElapsed = args[0];
        owner.upValueLayout.setVisibility(View.VISIBLE);
        owner.upLineChart.setVisibility(View.GONE);
        owner.setUpSpeed(totalElapsed, R.color.popup_menu_text_color);
        owner.setSpeedValue(0);
    }
}
