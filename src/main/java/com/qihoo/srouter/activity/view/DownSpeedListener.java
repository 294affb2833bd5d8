/*
 * Update callback for the download phase: it swaps the numeric download readout for the line
 * chart, sets the chart range from the second and third values and seeds the chart with the first
 * value at slot 0.
 */
package com.qihoo.srouter.activity.view;

import android.view.View;

class DownSpeedListener implements UpdateCallback {
	final SpeedTestPopup speedPopup;

	DownSpeedListener(SpeedTestPopup speedPopup) {
		this.speedPopup = speedPopup;
	}

	@Override
	public void onUpdate(long... values) {
		long realSpeedLocal = (long) values[0];
		long firstPhaseLowest = (long) values[1];
		long firstPhaseHighest = (long) values[2];
		speedPopup.downValueLayout.setVisibility(View.GONE);
		speedPopup.downLineChart.setVisibility(View.VISIBLE);
		speedPopup.setChartRange(speedPopup.downLineChart, firstPhaseLowest, firstPhaseHighest);
		speedPopup.appendChartPoint(speedPopup.downLineChart, realSpeedLocal, 0);
	}
}
