/*
 * Drives the live network-speed line chart. start calls restart, which clears the chart and then
 * either loads history or, in mock mode, fills zeros. When the history arrives,
 * SpeedRequestCallback calls startLoop, and TickHandler then repeats the poll every interval. Each
 * polled download sample is split into interpolateInterval points, which are posted 750 ms apart
 * and appended by AddSampleTask. lastRequestTime acts as a generation token: stopLoop renews it,
 * and every callback or posted task carrying an older value is ignored. Speeds reach the owner
 * through SpeedListener.
 */
package com.qihoo.srouter.activity.view;

import android.app.Activity;
import android.content.res.Resources;
import android.os.Handler;
import android.os.SystemClock;
import android.view.View;

import com.qihoo.srouter.R;
import com.qihoo.srouter.comp.ImageLoadingDialog;
import com.qihoo.srouter.comp.chart.LineEntity;
import com.qihoo.srouter.comp.chart.DateValueEntity;
import com.qihoo.srouter.comp.chart.SlipLineChart;
import com.qihoo.srouter.task.SpeedHistoryTask;
import com.qihoo.srouter.util.ActivityUtils;
import com.qihoo.srouter.util.FileSize;
import com.qihoo.srouter.util.Logger;

import java.util.ArrayList;
import java.util.List;

public class NetSpeedChartView {
	private static final String TAG = "NetSpeedLineChartView";

	/**
	 * Each real sample becomes this many chart points; the animation delay of 750 ms times 4
	 * equals the 3000 ms tick interval.
	 */
	static final int interpolateInterval = 4;

	private static final int milisecond = 1000;
	static final long highest = 8703180;
	private static final int interval = 3 * milisecond;
	/**
	 * 400 points, the width of the chart window and the size of the zero-filled history.
	 */
	private static final int DEFAULT_DISPLAY_NUMBER = 100 * interpolateInterval;

	/**
	 * X coordinate given to the next polled sample. It starts at 400 and grows by
	 * interpolateInterval on each poll response and each mock sample.
	 */
	int displayNumber = DEFAULT_DISPLAY_NUMBER;
	/**
	 * Generation token set to elapsedRealtime by stopLoop. Callbacks and AddSampleTasks created
	 * with a different value do nothing.
	 */
	long lastRequestTime;
	/**
	 * When true, random samples replace network requests.
	 */
	boolean useMockData = false;
	Handler handler = new TickHandler(this);

	private View rootView;
	List history;
	Activity activity;
	/**
	 * True until start runs. stop sets it again only when the app is not in the foreground.
	 */
	private boolean looperStopped;
	private SpeedListener listener;
	/**
	 * The current poll task. TickHandler re-sends its request on every tick, and it is cancelled
	 * when replaced or when the loop stops.
	 */
	SpeedHistoryTask speedQuery;
	private int tickCount = 0;

	/**
	 * Last sample given to interpolateSamples. It starts at zero and is kept across calls,
	 * including across reset.
	 */
	private DateValueEntity previousSample = new DateValueEntity(0, 0);
	SlipLineChart chart;

	public NetSpeedChartView(Activity activity, View rootView) {
		looperStopped = true;
		this.activity = activity;
		this.rootView = rootView;
		init();
	}

	public void setListener(SpeedListener listener) {
		this.listener = listener;
	}

	public View findView(int resId) {
		return rootView.findViewById(resId);
	}

	/**
	 * Does nothing if already started, so repeated calls do not stack loops.
	 */
	public void start() {
		Logger.debug(TAG, "onStart isLooperStoped = " + looperStopped);
		if (looperStopped) {
			looperStopped = false;
			restart();
		}
	}

	public void stop() {
		Logger.debug(TAG, "onStop");
		stopIfNotForeground();
	}

	/**
	 * Stops polling only when another package is on top. It returns whether it stopped.
	 */
	private boolean stopIfNotForeground() {
		boolean needStop = false;
		if (!ActivityUtils.isPackageOnTop(activity, activity.getPackageName())) {
			needStop = true;
			looperStopped = true;
			stopLoop();
		}
		return needStop;
	}

	public void init() {
		initChart();
	}

	/**
	 * Mock mode ticks on its own and sets the ceiling after 2 s. Otherwise the history request
	 * carries the token that reset just renewed.
	 */
	private void scheduleLoop() {
		if (useMockData) {
			fillEmptyData();
			scheduleTick();
			handler.postDelayed(new HighestValueTask(this), 2000);
		} else {
			requestSpeed(lastRequestTime);
		}
	}

	/**
	 * reset must come first: it renews lastRequestTime and cancels old ticks before the new cycle
	 * starts.
	 */
	public void restart() {
		reset();
		displayNumber = DEFAULT_DISPLAY_NUMBER;
		scheduleLoop();
	}

	private void clearHistory() {
		if (this.history != null) {
			this.history.clear();
			this.history = null;
		}
		chart.clearData();
	}

	private void recordRequestTime() {
		lastRequestTime = SystemClock.elapsedRealtime();
	}

	/**
	 * The loading dialog goes to SpeedRequestCallback, which closes it on a stale response or one
	 * second after a current one.
	 */
	private void requestSpeed(final long requestTime) {
		final ImageLoadingDialog loading = ImageLoadingDialog
				.createWithCancelable(activity, true);
		loading.show();
		SpeedHistoryTask speedHistory = new SpeedHistoryTask(activity);

		speedHistory.request(
				new SpeedRequestCallback(this, requestTime, loading), String
						.valueOf(3),
				String.valueOf(100),
				String.valueOf(0));
	}

	/**
	 * Turns history samples into interpolated chart points, installs them as the history, and
	 * reports the last point's speed as the highest and the history average as the current speed.
	 */
	void onHistoryLoaded(List histories) {
		List points = new ArrayList();
		for (int i = 0, size = histories.size(); i < size; i++) {
			DateValueEntity value = (DateValueEntity) histories.get(i);
			List subPoints = this.interpolateSamples(value, interpolateInterval);
			points.addAll(subPoints);
		}

		this.setChartData(points);

		if (listener != null) {
			// The last element of points is the last history sample itself, because interpolation
			// ends each group with the real sample.
			DateValueEntity last = (DateValueEntity) points.get(points.size() - 1);
			listener.onHighestSpeed(last.valueOrg);
			listener.onCurrentSpeed(averageSpeed());
		}
	}

	/**
	 * Adds every history sample's valueOrg and divides by the count. It needs a non-null,
	 * non-empty history, which setChartData provides.
	 */
	public long averageSpeed() {
		long total = 0;
		for (java.util.Iterator iter = history.iterator(); iter.hasNext();) {
			DateValueEntity sample = (DateValueEntity) iter.next();
			total += sample.valueOrg;
		}
		return total / history.size();
	}

	/**
	 * Replaces any running poll task. The same task object is then re-sent by TickHandler on each
	 * tick.
	 */
	final void startLoop(long requestTime) {
		Logger.debug(TAG, "startLoopNetSpeed");
		if (speedQuery != null) {
			speedQuery.cancel();
		}

		this.speedQuery = new SpeedHistoryTask(activity);
		this.speedQuery.request(new LoopRequestCallback(this, requestTime),
				String.valueOf(3), "1", "2");
	}

	private void applySpeedSample(DateValueEntity value, long requestTime) {
		Logger.debug(TAG, "mQueryHistoryDownloadSpeedTask value = "
				+ value.getValue());
		// Places the sample at the current x position before it is interpolated against the
		// previous sample.
		value.setDate(displayNumber);
		animateSamples(value, requestTime);

		if (this.listener != null) {
			this.listener.onHighestSpeed(value.valueOrg);
			this.listener.onCurrentSpeed(averageSpeed());
		}
	}

	private void notifyCurrentSpeed(DateValueEntity value) {
		if (this.listener != null)
			this.listener.onAverageSpeed(value.valueOrg);
	}

	/**
	 * Element 0 of the response is read as the download list and element 1 as the upload list;
	 * only the last entry of each is used.
	 */
	void handleSpeedResult(List speedList, long requestTime) {
		List downList = (List) speedList.get(0);
		if (downList != null && downList.size() > 0) {
			DateValueEntity value = (DateValueEntity) downList.get(downList.size() - 1);
			applySpeedSample(value, requestTime);
		}

		// A response without a second element raises an exception here, which is swallowed so the
		// download update still counts.
		try {
			List upList = (List) speedList.get(1);
			if (upList != null && upList.size() > 0) {
				DateValueEntity value2 = (DateValueEntity) upList.get(upList.size() - 1);
				notifyCurrentSpeed(value2);
			}
		} catch (Exception e) {
		}
	}

	/**
	 * Message 0 reaches TickHandler after 3000 ms; cancelTick removes only this message.
	 */
	final void scheduleTick() {
		handler.sendEmptyMessageDelayed(0, interval);
	}

	private void cancelTick() {
		handler.removeMessages(0);
	}

	public void setChartListener(final SlipLineChart.SlipLineChartListener listener) {
		this.chart.setListener(listener);
	}

	private void initChart() {
		chart = (SlipLineChart) findView(R.id.speed_line_chart);
		Resources res = activity.getResources();

		chart.setAxisXColor(-3355444);
		chart.setAxisYColor(-3355444);
		chart.setBorderColor(-3355444);
		chart.setBackgroundColor(0);
		chart.setDisplayBorder(false);
		chart.setDrawAxis(false);
		chart.setAxisMarginBottom(res
				.getDimensionPixelSize(R.dimen.slip_line_chart_margin_bottom));
		chart.setAxisMarginLeft(0);
		chart.setLatitudeNum(5);
		chart.setLatitudePadding(res
				.getDimensionPixelSize(R.dimen.slip_line_chart_latitude_padding));
		chart.setLatitudeFontMarginLeft(res
				.getDimensionPixelSize(R.dimen.slip_line_chart_latitude_font_margin_left));
		chart.setLatitudeFontSize(res
				.getDimensionPixelSize(R.dimen.slip_line_chart_latitude_font_size));
		chart.setCrossLineWidth(res
				.getDimensionPixelSize(R.dimen.slip_line_chart_corss_line_width));
		chart.setFocalTipsTextSize(res
				.getDimensionPixelSize(R.dimen.slip_line_chart_tips_font_size));
		chart.setHighestValueTipsTextSize(res
				.getDimensionPixelSize(R.dimen.slip_line_chart_tips_font_size));
		chart.setLongitudeFontColor(-7761258);
		chart.setLatitudeColor(-1);
		chart.setLatitudeFontColor(-7761258);
		chart.setLongitudeColor(-1);
		chart.setMaxValue(10.0f);
		chart.setMinValue(0f);
		chart.setDisplayFrom(0);
		chart.setDisplayNumber(DEFAULT_DISPLAY_NUMBER);
		chart.setMinDisplayNumber(DEFAULT_DISPLAY_NUMBER);
		chart.setZoomBaseLine(0);
		chart.setDisplayAxisXTitle(false);
		chart.setDisplayAxisYTitle(true);
		chart.setDisplayLatitude(true);
		chart.setDisplayLongitude(false);
		chart.setDisplayCrossYOnTouch(false);
	}

	public void setHighestSpeed(long highestValue) {
		chart.setMaxValue(calcChartMaxValue(highestValue));
		chart.setHighestValue(highestValue);
	}

	/**
	 * Rounds the highest speed, scaled by FileSize with 2, up to a tidy axis top. A value of at
	 * most 1 gives 1, a value up to 10 is rounded up (3.2 gives 4), and a larger value goes to the
	 * next multiple of 5 (23.4 gives 25).
	 */
	public float calcChartMaxValue(long highestValue) {
		float ret = 1.0f;

		FileSize fileSize = new FileSize(highestValue, 2);
		if (fileSize.getValue() <= 1.0f) {
			ret = 1.0f;
		} else if (fileSize.getValue() <= 10.0f) {
			ret = (int) (Math.ceil(fileSize.getValue()));
		} else {
			// The cast truncates, so an exact multiple still moves up: 20 gives 4, then 5, then
			// 25.
			ret = (int) (fileSize.getValue() / 5.0f);
			ret += 1;
			ret = ret * 5;
		}

		Logger.debug(TAG, "calcChartMaxValue highestValue = " + highestValue
				+ " ret = " + ret + " value = " + fileSize.getValue());

		return ret;
	}

	/**
	 * Used in mock mode and when the history request fails or is empty, so the chart and
	 * averageSpeed always have 400 points.
	 */
	final void fillEmptyData() {
		List points = new ArrayList();
		for (int i = 0; i < DEFAULT_DISPLAY_NUMBER; i++) {
			points.add(new DateValueEntity(0, 0));
		}
		setChartData(points);
	}

	/**
	 * Builds a single chart line over the points and makes the same list the history that
	 * AddSampleTask slides.
	 */
	private void setChartData(List points) {
		List lines = new ArrayList();
		LineEntity line = new LineEntity();
		line.setTitle("HIGH");
		line.setLineColor(-9907852);
		line.setLineWidth(activity.getResources().getDimensionPixelSize(
				R.dimen.slip_line_chart_line_width));
		line.setLineData(points);
		lines.add(line);

		chart.setLinesData(lines);
		this.history = points;
	}

	/**
	 * Mock tick: moves x forward, feeds a random sample through the normal animation path with the
	 * current token, and books the next tick.
	 */
	final void addRandomSample() {
		this.displayNumber += interpolateInterval;

		DateValueEntity value = new DateValueEntity(SpeedHistoryTask
				.toSpeedValue((int) (Math.random() * 8388608)), 0);
		applySpeedSample(value, lastRequestTime);
		scheduleTick();
	}

	final void refreshChart() {
		chart.invalidate();
	}

	/**
	 * Linear interpolation from previousSample to sample. With times 4 the fractions are 0.25, 0.5
	 * and 0.75, and the fourth point is the sample itself. Going from value 2, date 400 to value
	 * 6, date 404 gives (3,401), (4,402), (5,403), then (6,404). A times of 1 or a null previous
	 * sample returns just the sample.
	 */
	private List interpolateSamples(DateValueEntity sample, int times) {
		List samples = new ArrayList();
		if (this.previousSample == null || times == 1) {
			samples.add(sample);
		} else {
			float step = 1.0f / times;
			float positionDiff = sample.getValue()
					- previousSample.getValue();
			int offsetDiff = sample.getDate() - previousSample.getDate();
			long speedDiff = sample.valueOrg - previousSample.valueOrg;

			for (int i = 0; i < times; i++) {
				DateValueEntity addSample;
				if (i == times - 1) {
					addSample = sample;
				} else {
					float fraction = (i + 1) * step;
					if (fraction > 1.0f) {
						fraction = 1.0f;
					}

					addSample = new DateValueEntity(fraction * positionDiff
							+ previousSample.getValue(), (int) (fraction
							* offsetDiff + previousSample.getDate()));
					// valueOrg is interpolated separately because the constructor sets only the
					// value and the date.
					addSample.valueOrg = (long) (fraction * speedDiff + previousSample.valueOrg);
				}
				samples.add(addSample);
			}
		}

		// Updated on every call, so the next sample starts from this one.
		this.previousSample = sample;
		return samples;
	}

	private void animateSamples(DateValueEntity sample, long requestTime) {
		List samples = interpolateSamples(sample, interpolateInterval);
		for (int i = 0, size = samples.size(); i < size; i++) {
			DateValueEntity addSample = (DateValueEntity) samples.get(i);
			// Points land at 750, 1500, 2250 and 3000 ms, spreading one poll across the tick
			// interval.
			chart.postDelayed(new AddSampleTask(this, requestTime, addSample),
					750L * (i + 1));
		}
	}

	public void reset() {
		this.stopLoop();
		this.clearHistory();
	}

	/**
	 * Renewing the token here invalidates every pending callback and posted sample; cancelTick
	 * stops the handler from re-sending.
	 */
	public void stopLoop() {
		cancelTick();
		recordRequestTime();
		if (this.speedQuery != null) {
			this.speedQuery.cancel();
			this.speedQuery = null;
		}
	}
}
