/*
 * Callbacks through which NetSpeedChartView reports sample speeds and the history average.
 */
package com.qihoo.srouter.activity.view;

public interface SpeedListener {

	void onHighestSpeed(long speed);

	void onCurrentSpeed(long speed);

	void onAverageSpeed(long speed);
}
