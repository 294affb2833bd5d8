/*
 * Shows highest and average speeds on the summary view. Current-speed reports, which carry the
 * history average, are ignored.
 */
package com.qihoo.srouter.activity.view;

class SummarySpeedListener implements SpeedListener {
	final SpeedSummaryView summary;

	SummarySpeedListener(SpeedSummaryView summary) {
		this.summary = summary;
	}

	@Override
	public void onHighestSpeed(long speed) {
		summary.showHighestSpeed(speed);
	}

	@Override
	public void onCurrentSpeed(long speed) {
	}

	@Override
	public void onAverageSpeed(long speed) {
		summary.showAverageSpeed(speed);
	}
}
