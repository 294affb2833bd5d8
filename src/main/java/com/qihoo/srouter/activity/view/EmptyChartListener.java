/*
 * Chart touch listener for the summary view; its press and release callbacks take no action.
 */
package com.qihoo.srouter.activity.view;

import com.qihoo.srouter.comp.chart.SlipLineChart;

class EmptyChartListener implements SlipLineChart.SlipLineChartListener {
	final SpeedSummaryView summary;

	EmptyChartListener(SpeedSummaryView summary) {
		this.summary = summary;
	}

	@Override
	public void onPressed() {
	}

	@Override
	public void onRelease() {
	}
}
