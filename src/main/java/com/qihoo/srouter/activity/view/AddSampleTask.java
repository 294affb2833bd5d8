/*
 * Posted runnable that slides one sample into the chart history, dropping the oldest so the length
 * stays fixed, then redraws; a stale request time makes it do nothing.
 */
package com.qihoo.srouter.activity.view;

import com.qihoo.srouter.comp.chart.DateValueEntity;

class AddSampleTask implements Runnable {
	final NetSpeedChartView chartView;
	final long requestTime;
	final DateValueEntity sample;

	AddSampleTask(NetSpeedChartView chartView, long requestTime,
				  DateValueEntity sample) {
		this.chartView = chartView;
		this.requestTime = requestTime;
		this.sample = sample;
	}

	@Override
	public void run() {
		// The time check drops samples queued before a stopLoop or restart, whose
		// recordRequestTime changed lastRequestTime.
		if (requestTime == chartView.lastRequestTime) {
			chartView.history.add(sample);
			chartView.history.remove(0);
			chartView.refreshChart();
		}
	}
}
