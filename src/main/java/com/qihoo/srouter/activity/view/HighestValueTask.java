/*
 * Runnable that sets the chart ceiling and highest mark from the fixed highest constant.
 */
package com.qihoo.srouter.activity.view;

class HighestValueTask implements Runnable {
	final NetSpeedChartView view;

	HighestValueTask(NetSpeedChartView view) {
		this.view = view;
	}

	@Override
	public void run() {
		view.setHighestSpeed(NetSpeedChartView.highest);
	}
}
