/*
 * Binds the speed chart to the text fields for highest and average speed. It creates a
 * NetSpeedChartView over the same root view and registers SummarySpeedListener, which routes
 * speeds into showHighestSpeed and showAverageSpeed. start, stop and reset go straight to the
 * chart.
 */
package com.qihoo.srouter.activity.view;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import com.qihoo.srouter.R;
import com.qihoo.srouter.model.RouterInfo;
import com.qihoo.srouter.util.FileSize;
import com.qihoo.srouter.util.OnlineManager;

public class SpeedSummaryView {

	NetSpeedChartView speedChart;

	private TextView highestSpeedText;
	private TextView highestUnitText;

	private TextView averageUnitText;
	private TextView averageSpeedText;

	private TextView currentSpeedText;

	private View rootView;
	private Activity activity;
	private View summaryLayout;

	public SpeedSummaryView(Activity activity, View rootView) {
		this.activity = activity;
		this.rootView = rootView;
		initViews();
		// Must follow initViews, because setHighestSpeed needs speedChart.
		restoreLastSpeed();
	}

	public View findView(int resId) {
		return rootView.findViewById(resId);
	}

	public void start() {
		speedChart.start();
	}

	public void stop() {
		speedChart.stop();
	}

	public void initViews() {
		// The chart is created first because the listener registrations below are made on it.
		speedChart = new NetSpeedChartView(activity, rootView);
		summaryLayout = findView(R.id.speed_summary_layout);
		averageSpeedText = (TextView) findView(R.id.average_speed);
		averageUnitText = (TextView) findView(R.id.average_speed_unit);
		currentSpeedText = (TextView) findView(R.id.current_speed);
		highestSpeedText = (TextView) findView(R.id.highest_speed);
		highestUnitText = (TextView) findView(R.id.highest_speed_unit);

		speedChart.setChartListener(new EmptyChartListener(this));
		speedChart.setListener(new SummarySpeedListener(this));
	}

	/**
	 * Passes getMaxSpeed as the highest speed. A missing router info or a zero value leaves
	 * the chart's default ceiling.
	 */
	public void restoreLastSpeed() {
		RouterInfo mRouterInfo = OnlineManager
				.getCurrentRouterInfo(activity);
		if (mRouterInfo != null && mRouterInfo.getMaxSpeed() > 0) {
			setHighestSpeed(mRouterInfo.getMaxSpeed());
		}
	}

	/**
	 * Stops polling and clears the chart history; start will rebuild both.
	 */
	public void reset() {
		this.speedChart.reset();
	}

	/**
	 * Sets both the chart's axis ceiling and its highest-value mark.
	 */
	public void setHighestSpeed(long highestSpeed) {
		speedChart.setHighestSpeed(highestSpeed);
	}

	/**
	 * FileSize picks the scaled value and its unit; "/s" is added to make it a rate.
	 */
	public void showHighestSpeed(long speed) {
		FileSize speedFileSize = new FileSize(speed);
		highestSpeedText.setText(speedFileSize.formatValue());
		highestUnitText.setText(speedFileSize.getUnit() + "/s");
	}

	/**
	 * Formats the speed the same way as the highest speed.
	 */
	public void showAverageSpeed(long speed) {
		FileSize speedFileSize = new FileSize(speed);
		averageSpeedText.setText(speedFileSize.formatValue());
		averageUnitText.setText(speedFileSize.getUnit() + "/s");
	}
}
