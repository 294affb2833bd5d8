/*
 * Starts the upload chart: hides upValueLayout, shows upLineChart, sets its range from args[1] and
 * args[2] and appends args[0] as the first point at level 0. It needs three arguments.
 */
package com.qihoo.srouter.activity.view;

import android.view.View;

class SecondPhaseStart implements UpdateCallback {

    final SpeedTestPopup owner;

    SecondPhaseStart(SpeedTestPopup speedTestPopup) {
        owner = speedTestPopup;
    }

    @Override
    public void onUpdate(long... args) {
        long firstLevel = args[0];
        long secondLevel = args[1];
        long thirdLevel = args[2];
        owner.upValueLayout.setVisibility(View.GONE);
        owner.upLineChart.setVisibility(View.VISIBLE);
        owner.setChartRange(owner.upLineChart, secondLevel, thirdLevel);
        owner.appendChartPoint(owner.upLineChart, firstLevel, 0);
    }
}
