/*
 * Callback for each periodic speed poll. It ignores responses to a superseded request, moves the x
 * position forward, passes a usable result to the chart, and books the next tick.
 */
package com.qihoo.srouter.activity.view;

import com.qihoo.srouter.task.ResultCallback;

import java.util.List;

class LoopRequestCallback extends ResultCallback {
	final NetSpeedChartView chartView;
	final long requestTime;

	LoopRequestCallback(NetSpeedChartView chartView, long requestTime) {
		this.chartView = chartView;
		this.requestTime = requestTime;
	}

	@Override
	public void onStart() {
	}

	@Override
	public void parseResponse(int errCode, String errMsg, Object retObj) {
		onLoopResult(errCode, errMsg, (List) retObj);
	}

	public void onLoopResult(int errCode, String errMsg, List response) {
		if (requestTime != chartView.lastRequestTime) {
			return;
		}

		// The x position moves forward even on error, so later samples keep their spacing of
		// interpolateInterval.
		chartView.displayNumber += NetSpeedChartView.interpolateInterval;
		if (errCode == 0 && response != null && response.size() > 0) {
			chartView.handleSpeedResult(response, requestTime);
		}

		// The next tick is booked whatever the result; a stale response returns earlier and so
		// ends that loop.
		chartView.scheduleTick();
	}
}
