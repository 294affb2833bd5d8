package com.qihoo.srouter.activity.view;

import com.qihoo.srouter.comp.chart.ChartListener;

/**
 * Chart touch events are ignored.
 */
class EmptyChartListener implements ChartListener {
	final SpeedSummaryView summary;

	EmptyChartListener(SpeedSummaryView summary) {
		this.summary = summary;
	}

	@Override
	public void onTouchDown() {
	}

	@Override
	public void onTouchUp() {
	}
}
