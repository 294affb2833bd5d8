/*
 * Runs the speed test screen as a full-screen popup. A button click resets the dial, charts and
 * readouts, checks the experience-mode flag and the network, and flips the button between start,
 * cancel and restart. It then starts a 30-second loading ring plus a SpeedTestRunner. startTest
 * takes measured download and upload speeds in bytes per second and plays one sequential
 * AnimatorSet. That set finishes the ring and swings the dial through randomized levels near each
 * measured level, while helper listeners in this package update texts and charts through
 * package-visible fields. Dismissal cancels every running task and reports the last speed.
 */
package com.qihoo.srouter.activity.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.Interpolator;
import android.view.animation.LinearInterpolator;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nineoldandroids.animation.AnimatorSet;
import com.nineoldandroids.animation.ObjectAnimator;
import com.nineoldandroids.animation.ValueAnimator;
import com.qihoo.srouter.R;
import com.qihoo.srouter.comp.chart.LineEntity;
import com.qihoo.srouter.comp.chart.DateValueEntity;
import com.qihoo.srouter.comp.chart.SlipLineChart;
import com.qihoo.srouter.ex.cache.RouterPrefs;
import com.qihoo.srouter.util.AppUtils;
import com.qihoo.srouter.util.DeviceInfo;
import com.qihoo.srouter.util.FileSize;
import com.qihoo.srouter.util.NetworkUtils;
import com.qihoo.srouter.util.ToastHelper;
import com.qihoo.srouter.reflect.PopupWindowHelper;
import com.qihoo.srouter.view.DialView;
import com.qihoo.srouter.view.ProgressCircle;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

public class SpeedTestPopup implements View.OnClickListener, PopupWindow.OnDismissListener {

	/**
	 * Shared with SafeTipsPopup so both popups dim the screen the same way.
	 */
	public final static int backgroundColor = AppUtils.dimColor;
	/**
	 * Ascending table of speed (bytes per second) against dial level 0 to 240, filled in the
	 * static block at the end. levelForSpeed and speedForLevel interpolate between its rows and
	 * depend on both columns rising together.
	 */
	private static ArrayList speedLevels = new ArrayList();

	private PopupWindow popupWindow;

	private View popupView;
	private View speedCloseButton;
	TextView speedButton;
	View speedValueResultLayout;
	LinearLayout speedResultLayout;
	ProgressCircle progressCircle;
	private LinearLayout contentLayout;
	RelativeLayout dialViewLayout;
	private View speedTestValueLayout;
	private DialView dialView;
	private TextView speedTitleText;
	private TextView speedResultText;
	private TextView speedNameText;
	private TextView downSpeedText;
	private TextView downSpeedUnit;
	private TextView upSpeedText;
	private TextView upSpeedUnit;
	SlipLineChart downLineChart;
	SlipLineChart upLineChart;
	View downValueLayout;
	View upValueLayout;
	private TextView speedValueText;
	private TextView speedValueUnit;
	private SpeedTestRunner speedProbe;
	private AnimatorSet speedAnimatorSet;
	private ProgressCircleAnimator loadingAnimator;
	private AnimatorSet resultAnimatorSet;
	Context context;
	/**
	 * Download speed of the last test, or the upload speed when download was 0. It is reset to 0
	 * on each start click and only reported on dismiss when positive.
	 */
	private long lastSpeed;
	private TickListener resultListener;

	public SpeedTestPopup(Context context) {
		this.context = context;
		initViews();
	}

	public void show(View v) {
		// Each show builds a fresh focusable full-screen window around the views inflated once in
		// initViews.
		popupWindow = new PopupWindow(popupView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, true);
		popupWindow.setAnimationStyle(R.style.PopupAnimation);
		popupWindow.setBackgroundDrawable(new ColorDrawable(backgroundColor));
		popupWindow.showAtLocation(v, Gravity.NO_GRAVITY, 0, 0);
		popupWindow.setOnDismissListener(this);
		if (DeviceInfo.isIceCreamSandwichOrLater()) {
			PopupWindowHelper.applyWindowStyle(popupWindow);
		}
	}

	@Override
	public void onDismiss() {
		// Stops the runner and all animations before the result is reported; the listener is only
		// called when a test set lastSpeed above 0.
		cancelTasks();
		if (resultListener != null && lastSpeed > 0) {
			resultListener.onTick(lastSpeed);
		}
	}

	/**
	 * Dismissing the window runs onDismiss, which cancels tasks and reports the result.
	 */
	public void hide() {
		if (popupWindow != null) {
			popupWindow.dismiss();
		}
	}

	public void setResultListener(TickListener resultListener) {
		this.resultListener = resultListener;
	}

	@SuppressWarnings("deprecation")
	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.speed_btn) {
			// The whole reset below runs on every button click, including a cancel click, so a
			// cancel also clears the previous results.
			cancelTasks();
			downLineChart.reset();
			upLineChart.reset();
			LinearLayout.LayoutParams speedValueResultLayoutParams = (LinearLayout.LayoutParams) speedValueResultLayout.getLayoutParams();
			// Undoes the margins that updateResultTitle animates: the result layout's top margin
			// goes back to 0 and the dial layout back to its test-mode padding.
			speedValueResultLayoutParams.topMargin = 0;
			speedValueResultLayout.setLayoutParams(speedValueResultLayoutParams);
			LinearLayout.LayoutParams dialViewLayoutParams = (LinearLayout.LayoutParams) dialViewLayout.getLayoutParams();
			dialViewLayoutParams.topMargin = context.getResources().getDimensionPixelSize(R.dimen.speed_test_top_padding_mode);
			dialViewLayout.setLayoutParams(dialViewLayoutParams);
			speedResultLayout.setVisibility(View.INVISIBLE);
			speedResultLayout.clearAnimation();
			lastSpeed = 0;
			setDownSpeed(0, R.color.speed_test_init_value);
			setUpSpeed(0, R.color.speed_test_init_value);
			downValueLayout.setVisibility(View.VISIBLE);
			upValueLayout.setVisibility(View.VISIBLE);
			downLineChart.setVisibility(View.GONE);
			upLineChart.setVisibility(View.GONE);
			setSpeedValue(0);
			speedTestValueLayout.setVisibility(View.VISIBLE);
			dialView.setAngel(0);
			progressCircle.setProgress(0);

			// In experience mode or with no network, the view stays reset but no test starts and
			// the button label is left unchanged.
			if (RouterPrefs.loadFlagBoolean(context, "is_experience_mode")) {
				ToastHelper.showBottomToast(context, R.string.experience_mode_tip);
			} else if (!NetworkUtils.isAnyNetworkConnected(context)) {
				ToastHelper.showBottomToast(context, R.string.network_not_available);
			} else {
				// The label holds the state. Start or restart turns it into cancel and falls
				// through to launch a test; cancel turns it into restart and returns, the tasks
				// having already been cancelled above.
				if (((TextView) v).getText().equals(context.getResources().getString(R.string.speed_test_start)) || ((TextView) v).getText().equals(context.getResources().getString(R.string.speed_test_restart))) {
					((TextView) v).setTextColor(context.getResources().getColor(R.color.popup_menu_text_color));
					((TextView) v).setText(context.getResources().getString(R.string.speed_test_cancel));
					v.setBackgroundResource(R.drawable.selector_white_btn3);
				} else if (((TextView) v).getText().equals(context.getResources().getString(R.string.speed_test_cancel))) {
					((TextView) v).setTextColor(context.getResources().getColor(R.color.common_btn_color_white));
					((TextView) v).setText(context.getResources().getString(R.string.speed_test_restart));
					v.setBackgroundResource(R.drawable.selector_green_btn3);
					return;
				}

				// loading
				loadingAnimator = new ProgressCircleAnimator(this, progressCircle, 0, 0, R.drawable.speed_test_loading_img, 150f);
				loadingAnimator.setInterpolator(new LinearInterpolator());
				loadingAnimator.setDuration(30 * 1000);
				loadingAnimator.setValues(0, 360);
				loadingAnimator.start();

				speedProbe = new SpeedTestRunner(this);
				speedProbe.start();
			}

		} else if (v.getId() == R.id.speed_close) {
			hide();
		}
	}

	/**
	 * All views are inflated and looked up once here from the constructor; the windows built by
	 * show reuse this same view tree.
	 */
	private void initViews() {
		popupView = LayoutInflater.from(context).inflate(R.layout.view_speed_test, null, false);
		dialView = (DialView) popupView.findViewById(R.id.speed_progress);
		dialView.setAngel(0);
		speedButton = (TextView) popupView.findViewById(R.id.speed_btn);
		speedButton.setOnClickListener(this);
		speedResultLayout = (LinearLayout) popupView.findViewById(R.id.speed_result_layout);
		speedTitleText = (TextView) popupView.findViewById(R.id.id_speed_title);
		speedResultText = (TextView) popupView.findViewById(R.id.id_speed_result);
		speedNameText = (TextView) popupView.findViewById(R.id.id_sp_name);
		downSpeedText = (TextView) popupView.findViewById(R.id.down_speed_text);
		downSpeedText.setTextColor(context.getResources().getColor(R.color.speed_test_init_value));
		downSpeedUnit = (TextView) popupView.findViewById(R.id.down_speed_unit);
		upSpeedText = (TextView) popupView.findViewById(R.id.up_speed_text);
		upSpeedText.setTextColor(context.getResources().getColor(R.color.speed_test_init_value));
		upSpeedUnit = (TextView) popupView.findViewById(R.id.up_speed_unit);
		speedCloseButton = popupView.findViewById(R.id.speed_close);
		speedCloseButton.setOnClickListener(this);
		progressCircle = (ProgressCircle) popupView.findViewById(R.id.speed_loading);
		downLineChart = (SlipLineChart) popupView.findViewById(R.id.speed_down_line_chart);
		styleChart(downLineChart);
		upLineChart = (SlipLineChart) popupView.findViewById(R.id.speed_up_line_chart);
		styleChart(upLineChart);
		downValueLayout = popupView.findViewById(R.id.speed_down_value_layout);
		upValueLayout = popupView.findViewById(R.id.speed_up_value_layout);
		speedValueText = (TextView) popupView.findViewById(R.id.speed_test_value);
		speedValueUnit = (TextView) popupView.findViewById(R.id.speed_test_value_unit);
		speedTestValueLayout = popupView.findViewById(R.id.speed_test_value_layout);
		speedValueResultLayout = popupView.findViewById(R.id.speed_value_result_layout);
		dialViewLayout = (RelativeLayout) popupView.findViewById(R.id.dialview_layout);
		contentLayout = (LinearLayout) popupView.findViewById(R.id.popup_window);
	}

	private void cancelTasks() {
		// Each field is nulled after cancelling, so repeated calls do nothing more and onClick or
		// startTest can build new ones.
		if (speedProbe != null) {
			speedProbe.cancel();
			speedProbe = null;
		}
		if (speedAnimatorSet != null) {
			speedAnimatorSet.cancel();
			speedAnimatorSet = null;
		}
		if (loadingAnimator != null) {
			loadingAnimator.cancel();
			loadingAnimator = null;
		}
		if (resultAnimatorSet != null) {
			resultAnimatorSet.cancel();
			resultAnimatorSet = null;
		}
	}

	/**
	 * Reset results and be prepared for next test.
	 */
	@SuppressWarnings("deprecation")
	final void resetToStart() {
		cancelTasks();
		// Unlike the start-click reset, this keeps the charts and result texts and only returns
		// the dial, ring and button to the restart state.
		dialView.setAngel(0);
		speedButton.setTextColor(context.getResources().getColor(R.color.common_btn_color_white));
		speedButton.setText(context.getResources().getString(R.string.speed_test_restart));
		speedButton.setBackgroundResource(R.drawable.selector_green_btn3);
		progressCircle.setProgress(0);
	}

	/**
	 * Start test by Down/Up speed. The values are in bytes.
	 */
	void startTest(long downSpeed, long upSpeed) {
		// stop loading animation
		if (loadingAnimator != null) {
			loadingAnimator.cancel();
			loadingAnimator = null;
		}

		lastSpeed = downSpeed;
		// Falls back to the upload speed only when download measured 0; for example, down 0 and up
		// 200000 gives lastSpeed 200000.
		if (lastSpeed == 0 && upSpeed > 0) {
			lastSpeed = upSpeed;
		}

		// Finishes the ring from wherever the 30-second loading animation reached.
		ValueAnimator loadingCircle = createLoadingAnimator(progressCircle.getProgress());

		// Order matters: the ring, then the 14 download animators, then the 14 upload animators
		// whose first one waits 500 ms, 29 in all. The three callbacks go by position into each
		// sequence's first step, its jump steps and its final step. Each sequence lasts 700 + 6
		// times (400 + 100) + 700 = 4400 ms plus its delay.
		List events = buildAnimationSequence(downSpeed, 0, new DownSpeedListener(this),
				new FirstPhaseUpdater(this), new FirstPhaseStart(this));
		events.add(0, loadingCircle);
		events.addAll(buildAnimationSequence(upSpeed, 500, new SecondPhaseStart(this),
				new SecondPhaseUpdater(this), new SecondPhaseEnd(this)));

		speedAnimatorSet = new AnimatorSet();
		speedAnimatorSet.playSequentially(events);
		speedAnimatorSet.addListener(new ProgressResetListener(this));
		speedAnimatorSet.start();
	}

	/**
	 * Create angle animator for speed progress.
	 */
	private ValueAnimator createValueAnimator(Interpolator interpolator, long duration,
											  long delay, TimedTask updater, float... values) {
		// Animated values are dial levels on the speedLevels scale; the updater may be null, as
		// for the short bounce steps.
		DialAngleAnimator animator = new DialAngleAnimator(this, dialView, values[0]);
		animator.setValues(values);
		animator.setInterpolator(interpolator);
		animator.setDuration(duration);
		animator.setStartDelay(delay);
		animator.setTask(updater);
		return animator.getAnimator();
	}

	/**
	 * Create animator for loading animation.
	 */
	private ValueAnimator createLoadingAnimator(int startIndex) {
		ProgressCircleAnimator loadingAnimator = new ProgressCircleAnimator(this, progressCircle, startIndex, 0, R.drawable.speed_test_loading_img, 150);
		loadingAnimator.setValues(startIndex, 360);
		loadingAnimator.setInterpolator(new AccelerateInterpolator());
		loadingAnimator.setDuration(700);
		loadingAnimator.addListener(new EmptyAnimatorListener(this));
		return loadingAnimator.getAnimator();
	}

	/**
	 * Create animators to show Up/Down test result.
	 */
	void updateResultTitle(String speedT) {
		// The title uses lastSpeed times 8 and rounds it up to a tier. Under 1 MB/s becomes 1 M
		// with the second title; 2 to 12 rounds up to an even number (4.3 gives ceiling 5, then
		// 6); 13 to 20 becomes 20; above 20 rounds up to a multiple of ten (47 gives 50); and 1024
		// or more becomes 1 G.
		String[] beauty = formatSpeed(lastSpeed * 8);
		String unitText = beauty[1];
		int titleTextId = R.string.speed_test_down_title1;
		if ("KB/s".equals(unitText)) {
			beauty[0] = "1";
			beauty[1] = "MB";
			titleTextId = R.string.speed_test_down_title2;
		} else if ("MB/s".equals(unitText)) {
			float valueText = Float.parseFloat(beauty[0]);
			if (valueText < 1) {
				titleTextId = R.string.speed_test_down_title2;
				beauty[0] = "1";
			} else {
				int valueInt = (int) Math.ceil(Float.parseFloat(beauty[0]));
				if (valueInt == 1) {
					beauty[0] = "1";
				} else if (valueInt > 1 && valueInt <= 12) {
					valueInt = valueInt / 2 + (valueInt % 2 > 0 ? 1 : 0);
					beauty[0] = String.valueOf(valueInt * 2);
				} else if (valueInt > 12 && valueInt <= 20) {
					beauty[0] = "20";
				} else if (valueInt > 20) {
					int roundedInt = (valueInt / 10 + (valueInt % 10 > 0 ? 1 : 0)) * 10;
					beauty[0] = String.valueOf(roundedInt);
					if (valueInt >= 1024) {
						beauty[0] = "1";
						beauty[1] = "GB";
					}
				}
			}
		}
		// Only the first letter of the unit goes into the title, so MB/s shows as M and GB as G.
		speedTitleText.setText(context.getString(titleTextId, beauty[0], beauty[1].substring(0, 1)));

		// The bandwidth line, unlike the title, is formatted from lastSpeed in bytes per second
		// without scaling.
		beauty = formatSpeed(lastSpeed);
		speedResultText.setText(context.getString(R.string.speed_test_band_width, beauty[0], beauty[1]));

		// The dial layout's top margin animates from the test-mode padding to the normal padding
		// over 500 ms, the reverse of what onClick sets.
		ValueAnimator topAnimator = ValueAnimator.ofInt(new int[]{context.getResources().getDimensionPixelSize(R.dimen.speed_test_top_padding_mode), context.getResources().getDimensionPixelSize(R.dimen.speed_test_top_padding)});
		topAnimator.setDuration(500);
		topAnimator.addUpdateListener(new TopMarginUpdater(this));

		// Measured before the value layout is hidden below. The result layout's top margin starts
		// at this full height and shrinks to 0, so it slides into the space the value layout left.
		int toHeight = speedTestValueLayout.getHeight() + ((LinearLayout.LayoutParams) speedTestValueLayout.getLayoutParams()).topMargin
				+ ((LinearLayout.LayoutParams) speedTestValueLayout.getLayoutParams()).bottomMargin;
		ValueAnimator downAnimator = ValueAnimator.ofInt(new int[]{toHeight, 0});
		downAnimator.setDuration(500);
		downAnimator.addUpdateListener(new UpMarginListener(this));

		// result alpha
		ObjectAnimator alphaAnimator = ObjectAnimator.ofFloat(speedResultLayout, "alpha", new float[]{0.0F, 1.0F});
		alphaAnimator.setDuration(500);
		alphaAnimator.addListener(new SpeedTestButtonListener(this));

		resultAnimatorSet = new AnimatorSet();
		// Both margin animations run together, and the result layout fades in only after the slide
		// ends.
		resultAnimatorSet.playTogether(topAnimator, downAnimator);
		resultAnimatorSet.play(alphaAnimator).after(downAnimator);

		speedTestValueLayout.setVisibility(View.GONE);

		resultAnimatorSet.start();
	}

	/**
	 * Update speed in text view.
	 */
	void setDownSpeed(long speed, int colorResourceId) {
		// The color comes from a color resource id, so callers pass R.color values, as onClick
		// does with the initial-value color.
		String[] formattedSpeed = formatSpeed(speed);
		downSpeedText.setText(formattedSpeed[0]);
		downSpeedText.setTextColor(context.getResources().getColor(colorResourceId));
		downSpeedUnit.setText(formattedSpeed[1]);
	}

	/**
	 * Update speed in text view.
	 */
	final void setUpSpeed(long speed, int colorResourceId) {
		String[] formattedSpeed = formatSpeed(speed);
		upSpeedText.setText(formattedSpeed[0]);
		upSpeedText.setTextColor(context.getResources().getColor(colorResourceId));
		upSpeedUnit.setText(formattedSpeed[1]);
	}

	/**
	 * Update speed in text view.
	 */
	void setSpeedValue(long speed) {
		String[] formattedSpeed = formatSpeed(speed);
		speedValueText.setText(formattedSpeed[0]);
		speedValueUnit.setText(formattedSpeed[1]);
	}

	/**
	 * Format speed for better view, the input speed is byte/sec.
	 */
	private String[] formatSpeed(long speed) {
		// Any positive speed below 1024 is raised to 1024 so it shows as at least 1 KB/s;
		// negatives show as 0.
		if (speed > 0 && speed < 1024) {
			speed = 1024;
		} else if (speed < 0) {
			speed = 0;
		}

		FileSize fileSize = new FileSize(speed);

		String valueText = fileSize.formatValue();
		String unitText = fileSize.getUnit();
		if ("KB".equals(unitText)) {
			// KB values are truncated to whole numbers, and 1000 to 1023 KB is shown as 1 MB so
			// the readout never has four KB digits.
			int valueInt = (int) fileSize.getValue();
			if (valueInt >= 1000 && valueInt < 1024) {
				valueText = "1";
				unitText = "MB";
			} else {
				valueText = String.valueOf(valueInt);
			}
		}

		return new String[]{valueText, unitText + "/s"};
	}

	/**
	 * Figure out the level to simulate the speed at this moment.
	 */
	private int levelForSpeed(long speed) {
		if (speed < 0) {
			return 0;
		}

		// Scans for the first row above the speed, and an exact match returns its level. Since the
		// first row is 0 and negatives returned above, a found ceiling always has a floor row
		// before it; speeds above the last row give 240.
		int size = speedLevels.size();
		int floorIndex = -1;
		int ceilIndex = -1;
		for (int i = 0; i < size; i++) {
			TimedValue timedType = (TimedValue) speedLevels.get(i);
			if (speed == timedType.timeMillis) {
				return timedType.level;
			} else if (speed > timedType.timeMillis) {
				floorIndex = i;
				continue;
			} else {
				ceilIndex = i;
				break;
			}
		}
		if (ceilIndex == -1) {
			return 240;
		}
		TimedValue floor = (TimedValue) speedLevels.get(floorIndex);
		TimedValue ceil = (TimedValue) speedLevels.get(ceilIndex);
		long gap = ceil.timeMillis - floor.timeMillis;
		int valueGap = ceil.level - floor.level;
		// Interpolates in equal byte steps per level and returns the first step reaching the
		// speed. For example, 98304 lies between 65536 at level 40 and 131072 at level 80; each
		// step is 65536 / 40 = 1638 bytes, and 98304 needs 21 steps, giving level 61.
		long value = gap / valueGap;
		for (int i = 1; i <= valueGap; i++) {
			if (speed <= floor.timeMillis + value * i) {
				return floor.level + i;
			}
		}
		return ceil.level;
	}

	/**
	 * Build animation sequence to show live speed.
	 */
	private List buildAnimationSequence(long realSpeed, long delay, UpdateCallback downSpeedUpdater,
										UpdateCallback upSpeedUpdater, UpdateCallback middleUpdater) {
		List events = new ArrayList();
		// In this list, the current entry is the one a level above the real speed, and the lowest
		// is the one six levels below.
		List candidates = buildLevelCandidates(realSpeed);
		TimedValue current = pickCurrent(candidates);
		TimedValue lowest = pickLowest(candidates);
		long realSpeedLocal = current.timeMillis;
		long topSpeed = lowest.timeMillis;

		// fake animation
		Random rand = new Random();
		// The first swing goes from level 0 to a random candidate over 700 ms, after the given
		// delay.
		TimedValue source = (TimedValue) candidates.get(rand.nextInt(candidates.size()));
		int fromLevel = source.level;
		long fromSpeed = source.timeMillis;
		events.add(createValueAnimator(new LinearInterpolator(), 700, delay,
				new DelayedTripleUpdate(this, downSpeedUpdater, fromSpeed, topSpeed, realSpeedLocal), 0, fromLevel));

		for (int i = 0; i < 6; i++) {
			int index;
			// Five random jumps are followed by a last jump that always targets the final
			// candidate, the real speed. The dial therefore settles on the measured level, and the
			// closing 700 ms return to 0 carries that speed. i + 1 passes the round number 1 to 6.
			if (i < 5) {
				index = rand.nextInt(candidates.size());
			} else {
				index = candidates.size() - 1;
			}

			// start
			events.add(createValueAnimator(new LinearInterpolator(), 400, 0,
					new DelayedIntUpdate(this, ((TimedValue) candidates.get(index)).timeMillis, upSpeedUpdater, i + 1),
					fromLevel, ((TimedValue) candidates.get(index)).level));
			// jump back or forward a bit
			events.add(createValueAnimator(new LinearInterpolator(), 100, 0, null,
					((TimedValue) candidates.get(index)).level,
					nextLevel(source, (TimedValue) candidates.get(index), lowest.level, current.level),
					((TimedValue) candidates.get(index)).level));

			// The target becomes the source of the next jump, and nextLevel compares against it to
			// pick the bounce direction.
			source = (TimedValue) candidates.get(index);
			fromLevel = source.level;
		}

		// end
		events.add(createValueAnimator(new LinearInterpolator(), 700, 0,
				new DelayedLongUpdate(this, source.timeMillis, middleUpdater), fromLevel, 0));
		return events;
	}

	/**
	 * Get next level for fake animation.
	 */
	private int nextLevel(TimedValue from, TimedValue to, int minLevel, int maxLevel) {
		TimedValue source = from;
		// A null start is treated as level 0, which counts as moving up for any positive target.
		if (from == null) {
			source = new TimedValue(0, 0);
		}
		// A rising move bounces back down one level unless that drops below minLevel, in which
		// case it goes up one. A falling or equal move bounces up one unless that passes maxLevel.
		// With min 55 and max 62, 55 to 62 gives 61, and 62 to 57 gives 58.
		if (to.level > source.level) {
			if (to.level - 1 >= minLevel) {
				return to.level - 1;
			} else {
				return to.level + 1;
			}
		} else {
			if (to.level + 1 <= maxLevel) {
				return to.level + 1;
			} else {
				return to.level - 1;
			}
		}
	}

	/**
	 * Build 5 candidates: three levels below the speed's level (or 0), one above it, and the real speed last.
	 */
	private List buildLevelCandidates(long speed) {
		List candidates = new ArrayList();
		// With level 61 and a positive speed, the list holds levels 55, 57, 59, 62 and 61 (the
		// real speed). Lower levels at or below 0 become (0, 0), and an upper level of 240 or more
		// becomes the top row of 20 times 1024 times 1024 at 240.
		int level = levelForSpeed(speed);
		for (int i = 3; i > 0; i--) {
			if (level - i * 2 > 0) {
				candidates.add(new TimedValue(speedForLevel(level - i * 2), level - i * 2));
			} else {
				candidates.add(new TimedValue(0, 0));
			}
		}
		for (int i = 1; i <= 1; i++) {
			if (level + i * 1 < 240) {
				candidates.add(new TimedValue(speedForLevel(level + i * 1), level + i * 1));
			} else {
				candidates.add(new TimedValue(20 * 1024 * 1024, 240));
			}
		}
		candidates.add(new TimedValue(speed, level));
		return candidates;
	}

	/**
	 * Get the Highest and lowest speed as candidate.
	 */
	private TimedValue pickCurrent(List candidates) {
		// Index 3 is the entry one level above the real speed; both pickers depend on the fixed
		// order built by buildLevelCandidates.
		return (TimedValue) candidates.get(3);
	}

	private TimedValue pickLowest(List candidates) {
		return (TimedValue) candidates.get(0);
	}

	/**
	 * Figure out speed for level.
	 */
	private long speedForLevel(int level) {
		// Inverse of levelForSpeed over the same table. Exact rows return their speed, and levels
		// past 240 give the top speed. Others add one byte step per level above the floor; for
		// example, level 61 gives 65536 + 21 times 1638 = 99934.
		if (level <= 0) {
			return 0;
		}

		int size = speedLevels.size();
		int floorIndex = -1;
		int ceilIndex = -1;
		for (int i = 0; i < size; i++) {
			TimedValue timedType = (TimedValue) speedLevels.get(i);
			if (level == timedType.level) {
				return timedType.timeMillis;
			} else if (level > timedType.level) {
				floorIndex = i;
				continue;
			} else {
				ceilIndex = i;
				break;
			}
		}
		if (ceilIndex == -1) {
			return (20 * 1024 * 1024);
		}
		TimedValue floor = (TimedValue) speedLevels.get(floorIndex);
		TimedValue ceil = (TimedValue) speedLevels.get(ceilIndex);
		long gap = ceil.timeMillis - floor.timeMillis;
		int valueGap = ceil.level - floor.level;
		long value = gap / valueGap;
		for (int i = 1; i <= valueGap; i++) {
			if (level <= floor.level + i) {
				return floor.timeMillis + value * i;
			}
		}
		return ceil.timeMillis;
	}

	/**
	 * Style the chart - show only the line.
	 */
	private void styleChart(SlipLineChart chart) {
		// Hides the border, axes, titles and grid lines so only the data line shows. The fixed
		// window of 7 points matches the seven slots appendChartPoint seeds, and the 0 to 10 range
		// is a default that setChartRange replaces.
		chart.setAxisXColor(0XFFCCCCCC);
		chart.setAxisYColor(0XFFCCCCCC);
		chart.setBorderColor(0XFFCCCCCC);
		chart.setBackgroundColor(0);
		chart.setDisplayBorder(false);
		chart.setDrawAxis(false);
		chart.setAxisMarginBottom(0);
		chart.setAxisMarginLeft(0);
		chart.setLatitudePadding(0);
		chart.setLatitudeFontMarginLeft(0);
		chart.setLongitudeFontColor(0XFF899296);
		chart.setLatitudeColor(Color.WHITE);
		chart.setLatitudeFontColor(0XFF899296);
		chart.setLongitudeColor(Color.WHITE);
		chart.setMaxValue(10f);
		chart.setMinValue(0f);
		chart.setDisplayFrom(0);
		chart.setDisplayNumber(7);
		chart.setMinDisplayNumber(7);
		chart.setZoomBaseLine(0);
		chart.setDisplayAxisXTitle(false);
		chart.setDisplayAxisYTitle(false);
		chart.setDisplayLatitude(false);
		chart.setDisplayLongitude(false);
		chart.setDisplayCrossYOnTouch(false);

		chart.setOnTouchListener(new TouchConsumer(this));
	}

	/**
	 * Set range for chart.
	 */
	void setChartRange(SlipLineChart chart, long realSpeed, long topSpeed) {
		// The floor sits three gaps below realSpeed, clamped at 0: realSpeed 100 and topSpeed 120
		// give a range of 40 to 120.
		chart.setMaxValue(topSpeed);
		chart.setMinValue(Math.max(realSpeed - (topSpeed - realSpeed) * 3, 0));
	}

	/**
	 * Add points on chart. This updates the chart live.
	 */
	void appendChartPoint(SlipLineChart chart, long value, int index) {
		List linesData = chart.getLinesData();
		List dataSeries;
		LineEntity line;
		if (linesData == null || linesData.size() == 0) {
			linesData = new ArrayList();
			line = new LineEntity();
			line.setLineWidth(AppUtils.dpToPx(context, 1f));
			line.setLineColor(-9907852);
			dataSeries = new ArrayList();
			line.setLineData(dataSeries);
		} else {
			line = (LineEntity) linesData.get(0);
			dataSeries = line.getLineData();
		}
		// Index 0 appends one visible point plus hidden copies at the same value up to the display
		// number, 7 in all. Later indices 1 to 6 then only overwrite and reveal an existing slot,
		// so a non-zero index needs those seeded slots to exist. onClick resets both charts before
		// a new test.
		if(index==0) {
			dataSeries.add(new DateValueEntity(value, 0));
			for (int i = 1; i < chart.getDisplayNumber(); i++) {
				dataSeries.add(new DateValueEntity(value, i, false));
			}
		} else {
			((DateValueEntity) dataSeries.get(index)).setValue(value);
			((DateValueEntity) dataSeries.get(index)).setDisplay(true);
		}

		// The chart always gets a one-line list and is redrawn so the new point shows at once.
		linesData.clear();
		linesData.add(line);
		chart.setLinesData(linesData);
		chart.invalidate();
	}

	// speed (bytes/sec) to dial level
	static {
		// Levels rise by 40 per row up to 512 KB/s and then by 25, 25, 18 and 12 over wider speed
		// ranges. The dial therefore spreads slow speeds and compresses fast ones.
		speedLevels.add(new TimedValue(0, 0));
		speedLevels.add(new TimedValue(64 * 1024, 40));
		speedLevels.add(new TimedValue(128 * 1024, 80));
		speedLevels.add(new TimedValue(256 * 1024, 120));
		speedLevels.add(new TimedValue(512 * 1024, 160));
		speedLevels.add(new TimedValue(1024 * 1024, 185));
		speedLevels.add(new TimedValue(5 * 1024 * 1024, 210));
		speedLevels.add(new TimedValue(10 * 1024 * 1024, 228));
		speedLevels.add(new TimedValue(20 * 1024 * 1024, 240));
	}
}
