/*
 * Handles the chart's tick message and decides whether the tick polls, produces a mock sample, or
 * only waits.
 */
package com.qihoo.srouter.activity.view;

import android.os.Handler;
import android.os.Message;

import com.qihoo.srouter.activity.SubTabActivity;
import com.qihoo.srouter.util.RouterUtils;

class TickHandler extends Handler {
	final NetSpeedChartView chartView;
	private long lastTick = 0;

	TickHandler(NetSpeedChartView chartView) {
		this.chartView = chartView;
	}

	@Override
	public void handleMessage(Message msg) {
		// A finishing activity gets no reschedule, so the loop ends.
		if (!chartView.activity.isFinishing()) {
			// The activity must be a SubTabActivity. When it is not resumed, or in experience
			// mode, the poll is skipped but ticking continues every interval.
			if (!((SubTabActivity) chartView.activity).isResumedNow()) {
				chartView.scheduleTick();
			} else {
				if (RouterUtils.isExperienceMode(chartView.activity)) {
					chartView.scheduleTick();
				} else {
					if (chartView.useMockData) {
						// addRandomSample books its own next tick.
						chartView.addRandomSample();
					} else {
						if (chartView.speedQuery != null) {
							// Re-sends the poll; LoopRequestCallback books the next tick when the
							// response arrives.
							chartView.speedQuery.request();
						}
					}
				}
			}
		}
	}
}
