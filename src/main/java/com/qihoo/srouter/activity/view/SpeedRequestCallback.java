/*
 * Callback for the first history request. While its request time is still current, it fills the
 * chart with the history, or with zeros, then starts periodic polling with the same token and
 * closes the loading dialog a second later.
 */
package com.qihoo.srouter.activity.view;

import com.qihoo.srouter.comp.ImageLoadingDialog;
import com.qihoo.srouter.task.ResultCallback;

import java.util.List;

class SpeedRequestCallback extends ResultCallback {
	final NetSpeedChartView chartView;
	final long requestTime;
	final ImageLoadingDialog loading;

	SpeedRequestCallback(NetSpeedChartView chartView, long requestTime,
						 ImageLoadingDialog loading) {
		this.chartView = chartView;
		this.requestTime = requestTime;
		this.loading = loading;
	}

	@Override
	public void onStart() {
	}

	@Override
	public void parseResponse(int errCode, String errMsg, Object retObj) {
		onSpeedResult(errCode, errMsg, (List) retObj);
	}

	public void onSpeedResult(int errCode, String errMsg, List response) {
		// A stale response only closes its dialog; the chart and polling are left to the newer
		// request.
		if (requestTime != chartView.lastRequestTime) {
			loading.dismiss();
			return;
		}

		// An error code, a null or empty response, or an empty download list all fall back to a
		// zero-filled chart.
		if (errCode == 0 && response != null && response.size() > 0) {
			List downList = (List) response.get(0);
			if (downList != null && downList.size() > 0) {
				chartView.onHistoryLoaded(downList);
			} else {
				chartView.fillEmptyData();
			}
		} else {
			chartView.fillEmptyData();
		}
		// Polling starts after both success and failure, so a failed history still gets live
		// samples.
		chartView.startLoop(this.requestTime);
		this.chartView.chart.postDelayed(new DismissLoadingTask(this), 1000);
	}
}
