/*
 * Runs a download and upload speed test inside a full-screen popup and shows the result on a dial,
 * two line charts and a progress ring. A click on the start button resets the views, sweeps the
 * loading ring and starts SpeedTestTaskHelper. That helper fires two SpeedTestTask requests and
 * calls onSpeedResult once both succeed, or onSpeedError on the first failure. onSpeedResult
 * queues one sequential AnimatorSet: the ring finishes, then for each direction the needle swings
 * near the measured angle, steps six times with a small overshoot while a chart gains points, and
 * returns to zero. After an uncancelled end, showSpeedResult slides the layouts and fades in a
 * rounded download summary. clearAnimation cancels the helper and every animator on each button
 * click and on dismissal, and dismissal passes a positive download speed to the listener.
 */
package com.qihoo.srouter.activity.view;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.Interpolator;
import android.view.animation.LinearInterpolator;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nineoldandroids.animation.Animator;
import com.nineoldandroids.animation.AnimatorSet;
import com.nineoldandroids.animation.ObjectAnimator;
import com.nineoldandroids.animation.ValueAnimator;
import com.qihoo.srouter.R;
import com.qihoo.srouter.comp.chart.DateValueEntity;
import com.qihoo.srouter.comp.chart.LineEntity;
import com.qihoo.srouter.comp.chart.SlipLineChart;
import com.qihoo.srouter.ex.prefs.SuperRouterPrefs;
import com.qihoo.srouter.task.SpeedTestTask;
import com.qihoo.srouter.task.TaskCallback;
import com.qihoo.srouter.util.DeviceInfo;
import com.qihoo.srouter.util.FileSizeValue;
import com.qihoo.srouter.util.NetworkUtils;
import com.qihoo.srouter.util.ToastUtil;
import com.qihoo.srouter.util.AppUtils;
import com.qihoo.srouter.reflect.PopupWindowHelper;
import com.qihoo.srouter.view.DialView;
import com.qihoo.srouter.view.ProgressCircle;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

import org.json.JSONObject;

public class SpeedTestView implements View.OnClickListener, PopupWindow.OnDismissListener {

	private static final String TAG = SpeedTestView.class.getSimpleName();
	/**
	 * Drawn as the popup's own background in show, so it dims everything behind the full-screen
	 * window.
	 */
	public static final int MASK_COLOR = AppUtils.dimColor;
    /**
     * Top of the dial scale in degrees. It is the angle of the last levels entry, and AnimHelper
     * clamps any larger animated angle to it.
     */
    private static final int MAX_ANGEL = 240;
    /**
     * Full value of the progress ring, set as its max by every LoadingAnimHelper; the loading
     * sweep and the stop-loading sweep both end here.
     */
    private static final int MAX_PROGRESS = 360;
    /**
     * Speeds at or above this value map to MAX_ANGEL in calcAngel, and calcLevel returns it for
     * angles above MAX_ANGEL.
     */
    private static final long MAX_LEVEL = 20 * 1024 * 1024;
    /**
     * Piecewise-linear scale from speed to dial angle, ascending in both fields; for example 64 *
     * 1024 sits at 40 degrees and 1024 * 1024 at 185. calcAngel and calcLevel interpolate between
     * neighbouring entries and divide by the angle gap, so angles must strictly increase. The
     * first entry must be level 0 so that a segment start is found for any positive speed.
     */
    private static ArrayList<LevelItem> levels = new ArrayList<LevelItem>();
    static {
    	levels.add(new LevelItem(0, 0));
    	levels.add(new LevelItem(64 * 1024, 40));
    	levels.add(new LevelItem(128 * 1024, 80));
    	levels.add(new LevelItem(256 * 1024, 120));
    	levels.add(new LevelItem(512 * 1024, 160));
    	levels.add(new LevelItem(1024 * 1024, 185));
    	levels.add(new LevelItem(5 * 1024 * 1024, 210));
    	levels.add(new LevelItem(10 * 1024 * 1024, 228));
    	levels.add(new LevelItem(MAX_LEVEL, MAX_ANGEL));
    }
    
    /**
     * Milliseconds for the needle's first swing out, its last swing back to zero, and the
     * stop-loading sweep of the ring.
     */
    private static final long SPEED_REFRESH_TIME = 700;
    /**
     * Milliseconds for each of the needle's intermediate steps between sampled angles.
     */
    private static final long SPEED_ROTATE_RANGE = 400;
    /**
     * Milliseconds for the short wobble after each step: target, then one degree off, then back to
     * target.
     */
    private static final long SPEED_ROTATE_OVER_SHOOT = 100;
    
    /**
     * Number of intermediate needle steps per direction. Step numbers 1 to 6 index the chart
     * points that setLinesData creates, and it creates only getDisplayNumber() of them (7). A
     * count of 7 or more would index past the list.
     */
    private static final int SPEED_TEST_COUNT = 6;
    
    /**
     * Used only as the duration of the loading ring's linear 0 to 360 sweep, so after 15 seconds
     * the ring stands at 180.
     */
    private static final long SPEED_TEST_TIMEOUT = 30 * 1000;
    
	private SlipLineChart mSpeedDownLineChart;
	private SlipLineChart mSpeedUpLineChart;
	// uses PopupWindow to show speedTest dialog
	private PopupWindow mPopupWindow;
	private View mRootView;
	private Context mContext;
	private DialView mDialView;
	private TextView mSpeedBtn;
	private TextView mSpeedValueText;
	private TextView mSpeedTitleText;
	private TextView mSpNameText;
	private TextView mDownSpeedText;
	private TextView mDownSpeedUnit;
	private TextView mUpSpeedText;
	private TextView mUpSpeedUnit;
	private LinearLayout mSpeedResultLayout;
	private View mCloseBtn;
	private ProgressCircle mProgressCircle;
	private View mSpeedDownValueLayout;
	private View mSpeedUpValueLayout;
	private TextView mSpeedTestValue;
	private TextView mSpeedTestUnit;
	private View mSpeedValueLayout;
	private View mSpeedValueResultLayout;
	private RelativeLayout mDialViewLayout;
	private LinearLayout mPopupMain;
	private AnimatorSet mAnimatorSet;
	private LoadingAnimHelper mLoadingAnim;
	private SpeedTestTaskHelper mSpeedTestTaskHelper;
	private AnimatorSet mShowResultAnimatorSet;
	/**
	 * Download result of the last finished run. It falls back to the upload speed when the
	 * download is zero, drives the summary text and the dismiss callback, and is reset to 0 by
	 * every start click.
	 */
	private long mDownloadSpeed;
	
	private OnSpeedTestListener mOnSpeedTestListener;
	
	/**
	 * The layout is inflated and bound here, so all view fields are ready before show or any
	 * click.
	 */
	public SpeedTestView(Context context) {
		mContext = context;
		initialize();
	}

	/**
	 * Each call builds a new PopupWindow over the already inflated root view. The two -1 sizes
	 * fill the parent, and true makes the window focusable. It is placed at offset 0,0 of the
	 * anchor's window with gravity 0.
	 */
	public void show(View view) {
		mPopupWindow = new PopupWindow(mRootView, -1, -1, true); 
		mPopupWindow.setAnimationStyle(R.style.PopupAnimation);
		mPopupWindow.setBackgroundDrawable(new ColorDrawable(MASK_COLOR));
		mPopupWindow.showAtLocation(view, 0, 0, 0); 
		mPopupWindow.setOnDismissListener(this);
		// The extra window styling is applied only on Ice Cream Sandwich or later.
		if(DeviceInfo.isIceCreamSandwichOrLater()){
			PopupWindowHelper.applyWindowStyle(mPopupWindow);
		}
	}
	
	@Override
	public void onDismiss() {
		// Stops any running tasks and animations so nothing keeps updating views after the window
		// is gone. mDownloadSpeed is not cleared, so the last finished result is what gets
		// reported.
		clearAnimation();
		if(mOnSpeedTestListener != null && mDownloadSpeed > 0){
			mOnSpeedTestListener.onSpeedTestResult(mDownloadSpeed);
		}
	}
	
	public void dismiss(){
		if(mPopupWindow != null){
			mPopupWindow.dismiss();
		}
	}
	
	public interface OnSpeedTestListener{
		public void onSpeedTestResult(long speed);
	}
	
	public void setOnSpeedTestListener(OnSpeedTestListener l){
		mOnSpeedTestListener = l;
	}
	
	/**
	 * The button's current text decides the action: start or restart switches it to cancel and
	 * begins a run, and cancel switches it to restart and returns. Every click first tears down
	 * the running test and resets the views, so a cancel click stops a run just by passing through
	 * the reset.
	 */
	@Override
	public void onClick(View v) {
		//clear data
		if (v.getId() == R.id.speed_btn) {
			clearAnimation();
			mSpeedDownLineChart.reset();
			mSpeedUpLineChart.reset();
			((LinearLayout.LayoutParams)mSpeedValueResultLayout.getLayoutParams()).topMargin = 0;
			mSpeedValueResultLayout.setLayoutParams(mSpeedValueResultLayout.getLayoutParams());
			((LinearLayout.LayoutParams)mDialViewLayout.getLayoutParams()).topMargin = 
					mContext.getResources().getDimensionPixelSize(R.dimen.speed_test_top_padding_mode);
			mDialViewLayout.setLayoutParams(mDialViewLayout.getLayoutParams());
			mSpeedResultLayout.setVisibility(View.INVISIBLE);
			mSpeedResultLayout.clearAnimation();
			mDownloadSpeed = 0;
			refreshDownSpeed(0, R.color.speed_test_init_value);
            refreshUpSpeed(0, R.color.speed_test_init_value);
			mSpeedDownValueLayout.setVisibility(View.VISIBLE);
			mSpeedUpValueLayout.setVisibility(View.VISIBLE);
			mSpeedDownLineChart.setVisibility(View.GONE);
			mSpeedUpLineChart.setVisibility(View.GONE);
			refreshSpeed(0);
			mSpeedValueLayout.setVisibility(View.VISIBLE);
			mDialView.setAngel(0);
			mProgressCircle.setProgress(0);
			
			// In experience mode or without a network, only a toast is shown and the button text
			// is left unchanged, so the next click is again treated as a start.
			if(SuperRouterPrefs.optBoolean(mContext, "is_experience_mode")){
				ToastUtil.show2Bottom(mContext, R.string.experience_mode_tip);
			}else if(!NetworkUtils.isNetworkConnected(mContext)){
				ToastUtil.show2Bottom(mContext, R.string.network_not_available);
			}else{
				// The mode is read back from the visible label, so the start, restart and cancel
				// strings must differ from one another.
				if (((TextView) v).getText().equals(mContext.getResources().getString(R.string.speed_test_start))
						|| ((TextView) v).getText().equals(mContext.getResources().getString(R.string.speed_test_restart))) {
					((TextView) v).setTextColor(mContext.getResources().getColor(R.color.popup_menu_text_color));
					((TextView) v).setText(mContext.getResources().getString(R.string.speed_test_cancel));
					v.setBackgroundResource(R.drawable.selector_white_btn3);
				} else if (((TextView) v).getText().equals(mContext.getResources().getString(R.string.speed_test_cancel))) {
					((TextView) v).setTextColor(mContext.getResources().getColor(R.color.common_btn_color_white));
					((TextView) v).setText(mContext.getResources().getString(R.string.speed_test_restart));
					v.setBackgroundResource(R.drawable.selector_green_btn3);
					return;
				}
				// The ring starts at progress 0 with no background (resource 0 clears it) and a
				// start angle of 150. It runs linearly to MAX_PROGRESS over SPEED_TEST_TIMEOUT
				// until onSpeedResult or clearAnimation stops it.
				mLoadingAnim = new LoadingAnimHelper(mProgressCircle, 0, 0, R.drawable.speed_test_loading_img, 150);
				mLoadingAnim.setInterpolator(new LinearInterpolator());
				mLoadingAnim.setDuration(SPEED_TEST_TIMEOUT);
				mLoadingAnim.setOfInt(0, MAX_PROGRESS);
				mLoadingAnim.startAnimation();
				mSpeedTestTaskHelper = new SpeedTestTaskHelper();
				mSpeedTestTaskHelper.execute();
			}
		} else if(v.getId() == R.id.speed_close){
			dismiss();
		}
	}
	
	/**
	 * Runs the download and upload requests and merges their outcomes. Both must succeed before
	 * onSpeedResult is called with both values. On the first failure it shows a toast, cancels
	 * both tasks and calls onSpeedError.
	 */
	private class SpeedTestTaskHelper {
		private SpeedTestTask mDownSpeedTestTask;
		private SpeedTestTask mUpSpeedTestTask;
		/**
		 * Once set, every later task callback returns at once, so a second failing task shows no
		 * second toast and a late success cannot start the result animation.
		 */
		private boolean mIsCancel;
		/**
		 * Counts successful callbacks; the result is handled when it reaches 2, whichever task
		 * reports first.
		 */
		private int mFinishTaskCount;
		private long downSpeed;
		private long upSpeed;
		
		public SpeedTestTaskHelper(){
			mDownSpeedTestTask = new SpeedTestTask(mContext);
			mUpSpeedTestTask = new SpeedTestTask(mContext);
		}
		
		public boolean isCancel(){
			return mIsCancel;
		}
		
		/**
		 * Sets the flag before asking both tasks to cancel, so callbacks that still arrive are
		 * ignored whatever cancel(true) does inside SpeedTestTask.
		 */
		public void cancel(){
			mIsCancel = true;
			if(mDownSpeedTestTask != null){
				mDownSpeedTestTask.cancel(true);
			}
			if(mUpSpeedTestTask != null){
				mUpSpeedTestTask.cancel(true);
			}
		}
		
		public void execute(){
			// The "1" argument marks the request whose band value is stored as downSpeed; the
			// upload request below passes "0".
			mDownSpeedTestTask.execute(new TaskCallback<JSONObject>() {
				@Override
				public void handlePostExecute(int errCode, String errMsg,
						JSONObject retObj) {
					if (isCancel()) return;
					if (errCode == 0 && retObj != null) {
						// optLong yields 0 when "band" is absent, and that 0 still counts as a
						// finished task.
						downSpeed = retObj.optLong("band");
						handleTaskFinish();
					} else {
						if (TextUtils.isEmpty(errMsg)) {
							ToastUtil.show2Bottom(mContext, mContext.getResources().getString(R.string.speed_test_fail));
						} else {
							ToastUtil.show2Bottom(mContext, errMsg);
						}
						// Cancels the sibling task and flags this helper before the UI reset, so
						// the other callback becomes a no-op.
						cancel();
						onSpeedError();
					}
				}
			}, new String[] {"1"});
			mUpSpeedTestTask.execute(new TaskCallback<JSONObject>() {
				@Override
				public void handlePostExecute(int errCode, String errMsg,
						JSONObject retObj) {
					if (isCancel()) return;
					if (errCode == 0 && retObj != null) {
						upSpeed = retObj.optLong("band");
						handleTaskFinish();
					} else {
						if (TextUtils.isEmpty(errMsg)) {
							ToastUtil.show2Bottom(mContext, mContext.getResources().getString(R.string.speed_test_fail));
						} else {
							ToastUtil.show2Bottom(mContext, errMsg);
						}
						cancel();
						onSpeedError();
					}
				}
			}, new String[] {"0"});
		}
		
		/**
		 * Only the second success triggers the result, so onSpeedResult runs once per helper with
		 * both speeds filled in.
		 */
		private void handleTaskFinish(){
			mFinishTaskCount++;
			if(mFinishTaskCount == 2){
				onSpeedResult(downSpeed, upSpeed);
			}
		}
    }
	
	/**
	 * Finds and configures every child view of the inflated layout; all other methods rely on
	 * these fields being non-null. Both value texts start in the initial grey-value colour used by
	 * the reset in onClick.
	 */
	private void initialize() {
		mRootView = LayoutInflater.from(mContext).inflate(R.layout.view_speed_test, null, false);
		mDialView = (DialView) mRootView.findViewById(R.id.speed_progress);
		mDialView.setAngel(0);
		mSpeedBtn = (TextView) mRootView.findViewById(R.id.speed_btn);
		mSpeedBtn.setOnClickListener(this);
		mSpeedResultLayout = (LinearLayout) mRootView.findViewById(R.id.speed_result_layout);
		mSpeedTitleText = (TextView) mRootView.findViewById(R.id.id_speed_title);
		mSpeedValueText = (TextView) mRootView.findViewById(R.id.id_speed_result);
		mSpNameText = (TextView) mRootView.findViewById(R.id.id_sp_name);
		mDownSpeedText = (TextView) mRootView.findViewById(R.id.down_speed_text);
		mDownSpeedText.setTextColor(mContext.getResources().getColor(R.color.speed_test_init_value));
		mDownSpeedUnit = (TextView) mRootView.findViewById(R.id.down_speed_unit);
		mUpSpeedText = (TextView) mRootView.findViewById(R.id.up_speed_text);
		mUpSpeedText.setTextColor(mContext.getResources().getColor(R.color.speed_test_init_value));
		mUpSpeedUnit = (TextView) mRootView.findViewById(R.id.up_speed_unit);
		mCloseBtn = mRootView.findViewById(R.id.speed_close);
		mCloseBtn.setOnClickListener(this);
		mProgressCircle = (ProgressCircle) mRootView.findViewById(R.id.speed_loading);

		mSpeedDownLineChart = (SlipLineChart) mRootView.findViewById(R.id.speed_down_line_chart);
		initSlipLineChart(mSpeedDownLineChart);
		mSpeedUpLineChart = (SlipLineChart) mRootView.findViewById(R.id.speed_up_line_chart);
		initSlipLineChart(mSpeedUpLineChart);
		mSpeedDownValueLayout = mRootView.findViewById(R.id.speed_down_value_layout);
		mSpeedUpValueLayout = mRootView.findViewById(R.id.speed_up_value_layout);
		mSpeedTestValue = (TextView) mRootView.findViewById(R.id.speed_test_value);
		mSpeedTestUnit = (TextView) mRootView.findViewById(R.id.speed_test_value_unit);
		mSpeedValueLayout = mRootView.findViewById(R.id.speed_test_value_layout);
		mSpeedValueResultLayout = mRootView.findViewById(R.id.speed_value_result_layout);
		mDialViewLayout = (RelativeLayout) mRootView.findViewById(R.id.dialview_layout);
		mPopupMain = (LinearLayout) mRootView.findViewById(R.id.popup_window);
	}

	/**
	 * Tears down in a set order and nulls each reference, so a repeat call does nothing.
	 * Cancelling mAnimatorSet or mShowResultAnimatorSet fires their cancel callbacks first. Their
	 * isCancel flags then stop the end callbacks from showing results or relabelling the button.
	 */
	private void clearAnimation(){
		if(mSpeedTestTaskHelper != null){
			mSpeedTestTaskHelper.cancel();
			mSpeedTestTaskHelper = null;
		}
		if (mAnimatorSet != null) {
			mAnimatorSet.cancel();
			mAnimatorSet = null;
		}
		if (mLoadingAnim != null) {
			mLoadingAnim.clearAnimation();
			mLoadingAnim = null;
		}
		if (mShowResultAnimatorSet != null) {
			mShowResultAnimatorSet.cancel();
			mShowResultAnimatorSet = null;
		}
	}

	/**
	 * Resets the dial and ring and turns the button into a green restart button, matching the
	 * state after a finished run.
	 */
	private void onSpeedError() {
		clearAnimation();
		mDialView.setAngel(0);
		mSpeedBtn.setTextColor(mContext.getResources().getColor(R.color.common_btn_color_white));
		mSpeedBtn.setText(mContext.getResources().getString(R.string.speed_test_restart));
		mSpeedBtn.setBackgroundResource(R.drawable.selector_green_btn3);
		mProgressCircle.setProgress(0);
	}

	/**
	 * Builds and starts one sequential chain. The ring first sweeps from wherever the loading
	 * animation stopped to full, then the download needle sequence runs, then the upload sequence
	 * after a 500 ms delay. Each sequence holds 14 animators (one swing out, six step and wobble
	 * pairs, one swing back), 29 in all with the ring sweep. Timing is 700 + (700 + 6 * 500 + 700)
	 * + 500 + 4400 = 10000 ms.
	 */
	private void onSpeedResult(long downSpeed, long upSpeed) {
		if (mLoadingAnim != null) {
			mLoadingAnim.clearAnimation();
			mLoadingAnim = null;
		}
		mDownloadSpeed = downSpeed;
		// Only the stored summary value falls back to the upload speed; the download needle and
		// chart still animate the raw downSpeed, which may be 0.
		if(mDownloadSpeed == 0 && upSpeed > 0){
			mDownloadSpeed = upSpeed;
		}
		// Reads the ring's progress after the loading animation is cancelled, so the stop sweep
		// continues from the same spot instead of jumping.
		ValueAnimator stopLoadingAnim = getStopLoadingAnimator(mProgressCircle.getProgress());

		List<Animator> downSpeedAnims = getSpeedAnimator(
				downSpeed,
				0,
				// start down line data
				new IRefreshListener() {
					@Override
					public void onRefresh(long... values) {
						// Start values are the randomly picked first level, then the lowest and
						// highest sampled levels, which fix the chart's vertical range.
						long initLevel = values[0];// initial value
						long minLevel = values[1];
						long maxLevel = values[2];
						mSpeedDownValueLayout.setVisibility(View.GONE);
						mSpeedDownLineChart.setVisibility(View.VISIBLE);
						// set base line
						setLineChartBaseline(mSpeedDownLineChart, minLevel, maxLevel);
						// set initial value
						setLinesData(mSpeedDownLineChart, initLevel, 0);
					}
				},
				// refresh down line data
				new IRefreshListener() {
					@Override
					public void onRefresh(long... values) {
						// For refresh calls values[0] is the step number 1 to 6 and values[1] the
						// level reached, which goes both to the big readout and to the chart point
						// at that index.
						refreshSpeed(values[1]);
						setLinesData(mSpeedDownLineChart, values[1], (int) values[0]);
					}
				},
				// end down line data
				new IRefreshListener() {
					@Override
					public void onRefresh(long... values) {
						mSpeedDownValueLayout.setVisibility(View.VISIBLE);
						mSpeedDownLineChart.setVisibility(View.GONE);
						// values[0] here is the measured speed itself, because the last step
						// always targets the measured item, so the small readout shows the real
						// result in the final colour.
						refreshDownSpeed(values[0], R.color.popup_menu_text_color);
						refreshSpeed(0);
					}
				}
				);
		// Puts the ring's stop sweep at the head of the chain so the needle only moves after the
		// ring completes.
		downSpeedAnims.add(0, stopLoadingAnim);

		List<Animator> upSpeedAnims = getSpeedAnimator(
				upSpeed,
				500,
				// start up line data
				new IRefreshListener() {
					@Override
					public void onRefresh(long... values) {
						long initLevel = values[0];// initial value
						long minLevel = values[1];
						long maxLevel = values[2];
						mSpeedUpValueLayout.setVisibility(View.GONE);
						mSpeedUpLineChart.setVisibility(View.VISIBLE);
						// set base line
						setLineChartBaseline(mSpeedUpLineChart, minLevel, maxLevel);
						// set initial value
						setLinesData(mSpeedUpLineChart, initLevel, 0);
					}
				},
				// refresh up line data
				new IRefreshListener() {
					@Override
					public void onRefresh(long... values) {
						refreshSpeed(values[1]);
						setLinesData(mSpeedUpLineChart, values[1], (int) values[0]);
					}
				},
				// end up line data
				new IRefreshListener() {
					@Override
					public void onRefresh(long... values) {
						mSpeedUpValueLayout.setVisibility(View.VISIBLE);
						mSpeedUpLineChart.setVisibility(View.GONE);
						refreshUpSpeed(values[0], R.color.popup_menu_text_color);
						refreshSpeed(0);
					}
				}
				);

		downSpeedAnims.addAll(upSpeedAnims);

		mAnimatorSet = new AnimatorSet();
		mAnimatorSet.playSequentially(downSpeedAnims);
		// The flag is set on cancel because a cancelled AnimatorSet still reports an end. Only a
		// natural end clears the ring and shows the summary.
		mAnimatorSet.addListener(new Animator.AnimatorListener() {
			boolean isCancel = false;
			@Override
			public void onAnimationStart(Animator animation) {
			}

			@Override
			public void onAnimationRepeat(Animator animation) {
			}

			@Override
			public void onAnimationEnd(Animator animation) {
				if(!isCancel){
					mProgressCircle.setProgress(0);
					// spName is passed as null; showSpeedResult does not read it.
					showSpeedResult(null);
				}
			}

			@Override
			public void onAnimationCancel(Animator animation) {
				isCancel = true;
			}
		});
		mAnimatorSet.start();
	}
    
	/**
	 * Wraps one dial ValueAnimator over the given float angles. values[0] doubles as the angle the
	 * dial snaps to when the animation starts, so at least one value is required.
	 */
	private ValueAnimator getSpeedAnimator(final Interpolator interpolator, final long duration, 
    		final long startDelay, final AbsAnimatorEndListener animatorEndListener,
    		final float... values){
    	AnimHelper animHelper = new AnimHelper(mDialView, values[0]);
    	animHelper.setOfFloat(values);
    	animHelper.setInterpolator(interpolator);
    	animHelper.setDuration(duration);
    	animHelper.setStartDelay(startDelay);
    	animHelper.setAnimatorEndListener(animatorEndListener);
    	return animHelper.getAnimator();
    }
	
   //stop Loading animation
	private ValueAnimator getStopLoadingAnimator(int progress){
		LoadingAnimHelper animHelper = new LoadingAnimHelper(mProgressCircle, 
				progress, 0, R.drawable.speed_test_loading_img, 150);
		animHelper.setOfInt(progress, MAX_PROGRESS);
		animHelper.setInterpolator(new AccelerateInterpolator());
		animHelper.setDuration(SPEED_REFRESH_TIME);
		animHelper.addListener(new Animator.AnimatorListener() {
			@Override
			public void onAnimationCancel(Animator animation) {
			}
			
        	@Override
        	public void onAnimationEnd(Animator animation) {
        	}

			@Override
			public void onAnimationRepeat(Animator animation) {
			}

			@Override
			public void onAnimationStart(Animator animation) {
			}
		});
		return animHelper.getAnimator(); 
    }
	
	//show speed result
	private void showSpeedResult(String spName) {
		
		// Multiplies by 8 to get a per-bit figure, then rounds it up to a bandwidth tier for the
		// title. Anything formatted in KB/s, or under 1 MB/s, is shown as 1 M with the alternate
		// title. In MB/s the value is rounded up, then taken to the next even number up to 12, set
		// to 20 for 13 to 20, or rounded up to a multiple of 10 above 20. For example 7.3 rounds
		// to 8 and then 8, while 34.2 rounds to 35 and then 40.
		long bpsDownloadSpeed = mDownloadSpeed * 8;
		String[] speed = formatSpeed(bpsDownloadSpeed);
		int titleResId = R.string.speed_test_down_title1;
		if("KB/s".equals(speed[1])){
			speed[0] = "1";
			speed[1] = "MB";
			titleResId = R.string.speed_test_down_title2;
		}else if("MB/s".equals(speed[1])){
			if(Float.parseFloat(speed[0]) < 1){
				speed[0] = "1";
				titleResId = R.string.speed_test_down_title2;
			}else{
				int num = (int)Math.ceil(Float.parseFloat(speed[0]));
				if(num == 1){
					speed[0] = "1";
				}else if(num > 1 && num <= 12){
					speed[0] = String.valueOf((num/2 + (num%2 > 0 ? 1 : 0)) * 2);
				}else if(num > 12 && num <= 20){
					speed[0] = "20";
				}else if(num > 20){
					speed[0] = String.valueOf((num/10 + (num%10 > 0 ? 1 : 0)) * 10);
					// From 1024 up, the tier is replaced by 1 G.
					if(num >= 1024){
						speed[0] = "1";
						speed[1] = "GB";
					}
				}
			}
		}
		// Only the first letter of the unit is passed to the title, such as "M" from "MB/s" or "G"
		// from "GB".
		mSpeedTitleText.setText(mContext.getString(titleResId,
				speed[0], speed[1].substring(0, 1)));
		
		// The second line shows the unrounded download value as formatted by formatSpeed, without
		// the multiply by 8.
		String[] specificSpeed = formatSpeed(mDownloadSpeed);
		mSpeedValueText.setText(mContext.getString(R.string.speed_test_band_width,
				specificSpeed[0], specificSpeed[1]));
		
		int duration = 500;
		// Moves the dial block from the reset padding back to the normal padding, the reverse of
		// what onClick sets at the start of a run.
		ValueAnimator dialLayoutAnim = ValueAnimator.ofInt(mContext.getResources().getDimensionPixelSize(R.dimen.speed_test_top_padding_mode), 
				mContext.getResources().getDimensionPixelSize(R.dimen.speed_test_top_padding));
		dialLayoutAnim.setDuration(duration);
		dialLayoutAnim.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {  
            @Override  
            public void onAnimationUpdate(ValueAnimator animation) {
            	((LinearLayout.LayoutParams)mDialViewLayout.getLayoutParams()).topMargin = (Integer) animation.getAnimatedValue();
            	mDialViewLayout.setLayoutParams(mDialViewLayout.getLayoutParams());
            }  
        });  
		
		// The height is read before mSpeedValueLayout is set to GONE below. The result block
		// starts with a top margin equal to the space that layout took, so it does not jump when
		// the layout disappears, and it slides up as the margin shrinks to 0.
		int height = mSpeedValueLayout.getHeight() + ((LinearLayout.LayoutParams)mSpeedValueLayout.getLayoutParams()).topMargin 
				+ ((LinearLayout.LayoutParams)mSpeedValueLayout.getLayoutParams()).bottomMargin;
		ValueAnimator speedValueLayoutAnim = ValueAnimator.ofInt(height, 0);
		speedValueLayoutAnim.setDuration(duration);
		speedValueLayoutAnim.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {  
            @Override  
            public void onAnimationUpdate(ValueAnimator animation) {
            	((LinearLayout.LayoutParams)mSpeedValueResultLayout.getLayoutParams()).topMargin = (Integer) animation.getAnimatedValue();
            	mSpeedValueResultLayout.setLayoutParams(mSpeedValueResultLayout.getLayoutParams());
            }  
        });  
		ObjectAnimator resultLayoutAnim = ObjectAnimator.ofFloat(mSpeedResultLayout, "alpha", 0.0F, 1.0F);
		resultLayoutAnim.setDuration(duration);
		resultLayoutAnim.addListener(new Animator.AnimatorListener() {
			// A cancelled fade still reports an end, so the flag keeps a torn-down run from
			// relabelling the button.
			boolean isCancel = false;
			@Override
			public void onAnimationStart(Animator animation) {
				mSpeedResultLayout.setVisibility(View.VISIBLE);
			}

			@Override
			public void onAnimationRepeat(Animator animation) {
			}

			@Override
			public void onAnimationEnd(Animator animation) {
				if(!isCancel){
					mSpeedBtn.setTextColor(mContext.getResources().getColor(R.color.common_btn_color_white));
					mSpeedBtn.setText(mContext.getResources().getString(R.string.speed_test_restart));
					mSpeedBtn.setBackgroundResource(R.drawable.selector_green_btn3);
				}
			}

			@Override
			public void onAnimationCancel(Animator animation) {
				isCancel = true;
			}
		});
		mShowResultAnimatorSet = new AnimatorSet();
		// The two margin animations run together, and the fade only starts after the slide
		// finishes.
		mShowResultAnimatorSet.playTogether(dialLayoutAnim, speedValueLayoutAnim);
		mShowResultAnimatorSet.play(resultLayoutAnim).after(speedValueLayoutAnim);
		mSpeedValueLayout.setVisibility(View.GONE);
		mShowResultAnimatorSet.start();
	}

	/**
	 * Formats the value into number and unit texts and recolours the number, so callers can switch
	 * between the initial and the final colour.
	 */
	private void refreshDownSpeed(long speed, int textColorResId) {
		String[] speedString = formatSpeed(speed);
		mDownSpeedText.setText(speedString[0]);
		mDownSpeedText.setTextColor(mContext.getResources().getColor(textColorResId));
		mDownSpeedUnit.setText(speedString[1]);
	}

	private void refreshUpSpeed(long speed, int textColorResId) {
		String[] speedString = formatSpeed(speed);
		mUpSpeedText.setText(speedString[0]);
		mUpSpeedText.setTextColor(mContext.getResources().getColor(textColorResId));
		mUpSpeedUnit.setText(speedString[1]);
	}

	/**
	 * Drives the large central readout that follows the needle during a run; 0 is shown between
	 * directions and after reset.
	 */
	private void refreshSpeed(long speed) {
		String[] speedString = formatSpeed(speed);
		mSpeedTestValue.setText(speedString[0]);
		mSpeedTestUnit.setText(speedString[1]);
	}

	/**
	 * Any positive speed below 1024 is first raised to 1024 and a negative one to 0 before
	 * FileSizeValue formats it. For KB results the raw value is cut to a whole number, and 1000 to
	 * 1023 KB is shown as "1" MB. For example 1010 KB gives "1" and "MB/s". The unit always gets
	 * "/s" appended.
	 */
	private String[] formatSpeed(long speed) {
		if(speed > 0 && speed < 1024){
			speed = 1024;
		}else if(speed < 0){
			speed = 0;
		}
		FileSizeValue speedFVO= new FileSizeValue(speed);
		String speedString = speedFVO.getValue();
		String unit = speedFVO.getUnit();
		if("KB".equals(unit)){
			int kb = (int) speedFVO.getValueBeforeFormat();
			if(kb >= 1000 && kb < 1024){
				speedString = "1";
				unit = "MB";
			}else{
				speedString = String.valueOf(kb);
			}
		}
		return new String[]{speedString, unit + "/s"};
	}
	
	private int translateAngel(long speed){
		int angel = calcAngel(speed);
		return angel;
	}
	
	/**
	 * Maps a speed to an angle on the levels scale. An exact level returns its angle, anything
	 * past the last level returns MAX_ANGEL, and negatives return 0. Between two levels it returns
	 * the lowest angle step whose level bound is not below the speed. For example, 102400 lies
	 * between 65536 (40) and 131072 (80), where each degree covers 65536 / 40 = 1638. 65536 + 22 *
	 * 1638 = 101572 is still below 102400 and 23 * 1638 reaches 103210, so the result is 63.
	 */
	private int calcAngel(long speed){
		if(speed >= 0){
			int start = -1;
			int end = -1;
			int len = levels.size();
			for(int i = 0; i < len; i ++ ) {
				LevelItem item = levels.get(i);
				if(speed == item.mLevel){
					return item.mAngel;
				}
				if(speed <= item.mLevel){
					end = i;
					break;
				}
				start = i;
			}
			if(end == -1){
				return MAX_ANGEL;
			}
			
			LevelItem startItem = levels.get(start);
			LevelItem endItem = levels.get(end);
			long level = endItem.mLevel - startItem.mLevel;
			int angel = endItem.mAngel - startItem.mAngel;
			// Integer division drops the remainder, so the last degree of a segment may need the
			// endItem fallback below.
			long levelPerAngel = level/angel;
			for(int i = 1; i <= angel; i ++ ){
				if(speed <= startItem.mLevel + i * levelPerAngel){
					return startItem.mAngel + i;
				}
			}
			return endItem.mAngel;
		}
		return 0;
	}
	
	/**
	 * Builds one direction's animator list around the measured speed. getSpeedItems samples five
	 * points near the speed's angle. The needle swings from 0 to a random sample and then takes
	 * six steps; the first five targets are random and the last is the measured item. After each
	 * step comes a one-degree wobble, and a final swing returns the needle to 0. The listeners
	 * receive levels, not angles, for the chart and readouts.
	 */
	private List<Animator> getSpeedAnimator(long speed, long startDelay,
            final IRefreshListener startListener, final IRefreshListener refreshListener, final IRefreshListener endListener){
		List<Animator> valueAnimators = new ArrayList<Animator>();
		List<LevelItem> items = getSpeedItems(speed);
		LevelItem maxItem = getMaxSeedItem(items);
		LevelItem minItem = getMinSeedItem(items);
		final long maxLevel = maxItem.mLevel;
		final long minLevel = minItem.mLevel;
		final Random random = new Random();
		// The random start point means the needle and chart path differ between runs for the same
		// speed; only the final step target is fixed.
		int index = random.nextInt(items.size());
		LevelItem initItem = items.get(index);
		int angel = initItem.mAngel;
		final long initLevel = initItem.mLevel;
		// initial value
		valueAnimators.add(getSpeedAnimator(
    			new LinearInterpolator(),
    			SPEED_REFRESH_TIME,
    			startDelay,
    			new AbsAnimatorEndListener(){
    				@Override
    				public void onAnimatorEnd() {
    					if(startListener != null){
    						startListener.onRefresh(initLevel, minLevel, maxLevel);
    					}
    				}
    			},
    			0, angel // start
    			)
			);

		for(int i = 0; i < SPEED_TEST_COUNT; i ++ ){
			if(i < (SPEED_TEST_COUNT - 1)){
				// A random pick can repeat the previous sample, which gives a step with no
				// movement and a wobble upward.
				index = random.nextInt(items.size());
			} else {
				index = items.size() - 1;
			}
			// A final copy of the step number for the inner class. It numbers the chart points 1
			// to 6, leaving 0 for the initial point.
			final int the = i + 1;
			valueAnimators.add(getSpeedAnimator(
				new LinearInterpolator(),
    			SPEED_ROTATE_RANGE,
    			0,
    			new AbsAnimatorEndListener(items.get(index).mLevel){
    				
    				@Override
					public void onAnimatorEnd() {
    					if(refreshListener != null){
    						refreshListener.onRefresh(the, getBytes());
    	    			}
					}
				},
    			angel, items.get(index).mAngel
				)
			);
			valueAnimators.add(getSpeedAnimator(
				new LinearInterpolator(),
    			SPEED_ROTATE_OVER_SHOOT,
    			0,
    			null,
    			items.get(index).mAngel,
    			getOverShootAngel(initItem, items.get(index), minItem.mAngel, maxItem.mAngel),
    			items.get(index).mAngel
				)
			);
			// The reached sample becomes the start of the next step and the reference for the next
			// wobble direction.
			initItem = items.get(index);
			angel = initItem.mAngel;
		}
		// final value
		valueAnimators.add(getSpeedAnimator(
    			new LinearInterpolator(),
    			SPEED_REFRESH_TIME,
    			0,
    			new AbsAnimatorEndListener(initItem.mLevel){
    				
    				@Override
					public void onAnimatorEnd() {
    					if(endListener != null){
    						endListener.onRefresh(getBytes());
    	    			}
					}
				},
    			angel, 0 // end
    			)
			);
		return valueAnimators;
	}
	
	/**
	 * Direction markers for getOverShootAngel: GREATER wobbles one degree above the target, LESS
	 * one degree below.
	 */
	private static final int OVER_SHOOT_ANGEL_GREATER_RANGE = 1;
	private static final int OVER_SHOOT_ANGEL_LESS_RANGE = 2;
	
	/**
	 * After a rise the wobble dips one degree below the target, and after a fall or no move it
	 * goes one above. When that would leave the sampled band it flips to the other side. For
	 * example, with a band of 57 to 64, a step from 59 to 64 wobbles to 63, and a step from 64 to
	 * 57 wobbles to 58.
	 */
	private int getOverShootAngel(LevelItem lastItem, LevelItem item, int minAngel, int maxAngel){
		if(lastItem == null){
			lastItem = new LevelItem(0, 0);
		}
		int left = OVER_SHOOT_ANGEL_GREATER_RANGE;
		if(item.mAngel > lastItem.mAngel){
			left = OVER_SHOOT_ANGEL_LESS_RANGE;
		}
		
		int angel = item.mAngel;
		if(left == OVER_SHOOT_ANGEL_LESS_RANGE){
			if(item.mAngel - 1 >= minAngel){
				angel = item.mAngel - 1;
			}else{
				angel = item.mAngel + 1;
			}
			
		}else if(left == OVER_SHOOT_ANGEL_GREATER_RANGE){
			if(item.mAngel + 1 <= maxAngel){
				angel = item.mAngel + 1;
			}else{
				angel = item.mAngel - 1;
			}
		}
		return angel;
	}
	
	//snapshot, less angel count
	private static final int RANGE_LESS_THAN_COUNT = 3;
	//snapshot, greater angel count
	private static final int RANGE_GREATER_THAN_COUNT = 1;
	
	/**
	 * Returns five samples in a fixed order: mark - 6, mark - 4, mark - 2, mark + 1 and then the
	 * measured speed at mark. Each comes with the level that calcLevel gives for its angle. Lower
	 * samples at or below 0 become (0, 0), and an upper sample at or past MAX_ANGEL becomes
	 * (MAX_LEVEL, MAX_ANGEL). For example, a speed at mark 3 gives (0,0), (0,0), angle 1, angle 4
	 * and the measured item.
	 */
	private List<LevelItem> getSpeedItems(long speed){
		List<LevelItem> items = new ArrayList<LevelItem>();
		int mark = calcAngel(speed);
		//mark - 6, mark - 4, mark - 2
		for(int i = RANGE_LESS_THAN_COUNT; i > 0; i -- ){
			if((mark - 2 * i) > 0){
				items.add(new LevelItem(calcLevel(mark - 2 * i), (mark - 2 * i)));
			}else{
				items.add(new LevelItem(0, 0));
			}
		}
		for(int i = 1; i <= RANGE_GREATER_THAN_COUNT; i ++ ){
			if(1 * i + mark < MAX_ANGEL){
				items.add(new LevelItem(calcLevel(1 * i + mark), (1 * i + mark)));
			}else{
				items.add(new LevelItem(MAX_LEVEL, MAX_ANGEL));
			}
		}
		items.add(new LevelItem(speed, mark));
		return items;
	}
	
	/**
	 * Depends on the order from getSpeedItems: the first sample above the mark sits right after
	 * the RANGE_LESS_THAN_COUNT lower ones.
	 */
	private LevelItem getMaxSeedItem(List<LevelItem> items){
		return items.get(RANGE_LESS_THAN_COUNT);
	}
	
	/**
	 * The mark - 6 sample, or (0, 0) when that angle is not positive.
	 */
	private LevelItem getMinSeedItem(List<LevelItem> items){
		return items.get(0);
	}
	
    /**
     * Inverse of calcAngel. It finds the levels segment holding the angle and adds one per-degree
     * step for each degree above the segment start. For example, 57 lies in the 40 to 80 segment
     * with 1638 per degree, giving 65536 + 17 * 1638 = 93382. Angles of 0 or less give 0, and
     * angles above MAX_ANGEL give MAX_LEVEL.
     */
    private long calcLevel(int angel) {
        if (angel > 0) {
            int start = -1;
            int end = -1;
            int len = levels.size();
            for (int i = 0; i < len; i++) {
                LevelItem item = levels.get(i);
                if (angel == item.mAngel) {
                    return item.mLevel;
                }
                if (angel <= item.mAngel) {
                    end = i;
                    break;
                }
                start = i;
            }
            if (end == -1) {
                return MAX_LEVEL;
            }

            LevelItem startItem = levels.get(start);
            LevelItem endItem = levels.get(end);
            long level = endItem.mLevel - startItem.mLevel;
            int angelRange = endItem.mAngel - startItem.mAngel;
            long levelPerAngel = level / angelRange;
            for (int i = 1; i <= angelRange; i++) {
                if (angel <= startItem.mAngel + i) {
                    return startItem.mLevel + i * levelPerAngel;
                }
            }
            return endItem.mLevel;
        }
        return 0;
    }
	
	/**
	 * Turns the chart into a bare sparkline: no border, axes, titles or grid lines, a transparent
	 * background and a window of 7 points. The 0 to 10 range is replaced by setLineChartBaseline
	 * at the start of each direction.
	 */
	private void initSlipLineChart(SlipLineChart slipLineChart){
		slipLineChart.setAxisXColor(0xffcccccc);
		slipLineChart.setAxisYColor(0xffcccccc);
		slipLineChart.setBorderColor(0xffcccccc);
		slipLineChart.setBackgroundColor(0x00000000);
		slipLineChart.setDisplayBorder(false);
		slipLineChart.setDrawAxis(false);
		slipLineChart.setAxisMarginBottom(0.0f);
		slipLineChart.setAxisMarginLeft(0.0f);
		slipLineChart.setLatitudePadding(0);
		slipLineChart.setLatitudeFontMarginLeft(0);
		slipLineChart.setLongitudeFontColor(0xff899296);
		slipLineChart.setLatitudeColor(0xffffffff);
		slipLineChart.setLatitudeFontColor(0xff899296);
		slipLineChart.setLongitudeColor(0xffffffff);
		slipLineChart.setMaxValue(10.0f);
		slipLineChart.setMinValue(0f);
		slipLineChart.setDisplayFrom(0);
		slipLineChart.setDisplayNumber(7);
		slipLineChart.setMinDisplayNumber(7);
		slipLineChart.setZoomBaseLine(0);
		slipLineChart.setDisplayAxisXTitle(false);
		slipLineChart.setDisplayAxisYTitle(false);
		slipLineChart.setDisplayLatitude(false);
		slipLineChart.setDisplayLongitude(false);
		slipLineChart.setDisplayCrossYOnTouch(false);
		// Returning true consumes every touch, so the chart's own touch handling never runs and it
		// cannot be scrolled or zoomed.
		slipLineChart.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View arg0, MotionEvent arg1) {
				return true;
			}
		});
	}
	
	/**
	 * Puts the sampled band in the top quarter of the chart by placing the floor three band-widths
	 * below the minimum, never under 0. For example, a band from 93382 to 104848 is 11466 wide, so
	 * the floor is 93382 - 34398 = 58984.
	 */
	private void setLineChartBaseline(SlipLineChart slipLineChart, long minValue, long maxValue){
		slipLineChart.setMaxValue(maxValue);
		// The arithmetic minimum value
		long minimum = Math.max(minValue - 3 * (maxValue - minValue), 0);
		slipLineChart.setMinValue(minimum);
	}
	
	/**
	 * Keeps a single line on the chart. Index 0 appends one visible point at the start value plus
	 * hidden copies up to the display count. Every other index overwrites that point's value and
	 * switches it to shown, so the line grows left to right as the steps finish. A nonzero index
	 * needs the index-0 call first, and it must be below the display count.
	 */
	private void setLinesData(SlipLineChart slipLineChart, long data, int index) {
		List<LineEntity<DateValueEntity>> datas = slipLineChart.getLinesData();
		LineEntity<DateValueEntity> line;
		List<DateValueEntity> entities;
		// Builds a new 1 dp green line only when the chart holds no line data yet.
		if (datas == null || datas.size() == 0) {
			datas = new ArrayList<LineEntity<DateValueEntity>>();
			line = new LineEntity<DateValueEntity>();
			line.setLineWidth(AppUtils.dpToPx(mContext, 1.0f));
			line.setLineColor(0xff68d174);
			entities = new ArrayList<DateValueEntity>();
			line.setLineData(entities);
		}else{
			line = datas.get(0);
			entities = line.getLineData();
		}
		if(index == 0){
			entities.add(new DateValueEntity(data, 0));
			for(int i = 1; i < slipLineChart.getDisplayNumber(); i ++ ){
				entities.add(new DateValueEntity(data, i, false));
			}
		}else{
			entities.get(index).setValue(data);
			entities.get(index).setDisplay(true);
		}
		
		// The list is rebuilt with the single line and handed back, then the chart is redrawn so
		// the changed point shows at once.
		datas.clear();
		datas.add(line);
		slipLineChart.setLinesData(datas);
		slipLineChart.invalidate();
	}
	
	/**
	 * End callback for a dial animator that carries one level value, 0 by default. The step and
	 * final animators use it to pass the level they reached to the chart and readout listeners.
	 */
	private abstract class AbsAnimatorEndListener{
			private long mBytes;
			public AbsAnimatorEndListener(){
				this(0);
			}
			public AbsAnimatorEndListener(long bytes){
				mBytes = bytes;
			}
			public long getBytes(){
				return mBytes;
			}
			public abstract void onAnimatorEnd();
	}
	
    /**
     * Drives the dial angle through a ValueAnimator and clamps it at MAX_ANGEL. When the animation
     * starts, the dial jumps to the first value. The end callback runs only if the animator was
     * not cancelled, so cancelling the chain runs none of the chart or readout updates.
     */
    private class AnimHelper {
    	private DialView mView;
    	private float mInitAngel;
    	private ValueAnimator mValueAnimator;
    	private AbsAnimatorEndListener mAnimatorEndListener;
    	
    	public AnimHelper(DialView view, float angel){
    		mView = view;
    		mInitAngel = angel;
    		mValueAnimator = new ValueAnimator();
    		mValueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {  
    			@Override  
    			public void onAnimationUpdate(ValueAnimator animation) {  
    				float angel = (Float) animation.getAnimatedValue();
    				if(angel > MAX_ANGEL){
    					angel = MAX_ANGEL;
    				}
    				mView.setAngel(angel);
    			}
    		});
    		mValueAnimator.addListener(new Animator.AnimatorListener() {
        		// A cancelled ValueAnimator still reports an end; this flag keeps the end callback
        		// from running after a cancel.
        		boolean isCancel = false;
        		@Override  
        		public void onAnimationStart(Animator animation) {
        			mView.setAngel(mInitAngel);
    			}

    			@Override
    			public void onAnimationRepeat(Animator animation) {

    			}

    			@Override
    			public void onAnimationEnd(Animator animation) {
    				if(!isCancel){
    					if(mAnimatorEndListener != null){
    						mAnimatorEndListener.onAnimatorEnd();
    					}
    				}
    			}

    			@Override
    			public void onAnimationCancel(Animator animation) {
    				isCancel = true;
    			}
    		});
    	}
    	
    	public void setInterpolator(Interpolator value) {  
    		mValueAnimator.setInterpolator(value);  
    	}  

    	public void setOfFloat(float... values) {
    		mValueAnimator.setFloatValues(values);
    	}

    	public void setDuration(long duration) {  
    		mValueAnimator.setDuration(duration);  
    	}
    	
    	public void setStartDelay(long startDelay){
    		mValueAnimator.setStartDelay(startDelay);
    	}

    	public void startAnimation() {  
    		mValueAnimator.start();  
    	}

    	public void clearAnimation() {  
    		mValueAnimator.cancel();  
    	}  

    	public void addUpdateListener(ValueAnimator.AnimatorUpdateListener listener) {
    		mValueAnimator.addUpdateListener(listener);
    	}

    	public void setAnimatorEndListener(AbsAnimatorEndListener animatorEndListener){
    		mAnimatorEndListener = animatorEndListener;
    	}

    	public ValueAnimator getAnimator() {  
    		return mValueAnimator;  
    	}
    }
    
    /**
     * Positional values whose meaning depends on the slot: start gets the first level, minimum and
     * maximum; refresh gets the step number and level; end gets the final level.
     */
    private interface IRefreshListener{
    	public void onRefresh(long... values);
    }
    
    /**
     * Drives the progress ring through an integer ValueAnimator and clamps it at MAX_PROGRESS. The
     * constructor sets the ring's max and start angle at once, before any animation starts. The
     * drawables and the start progress are applied when the animation begins.
     */
    private class LoadingAnimHelper {

    	private ProgressCircle mProgressCircle;
    	private int mInitProgress;
    	private int mBackgroundResId;
    	private int mIndeterminateResId;
    	private ValueAnimator mValueAnimator;

    	public LoadingAnimHelper(ProgressCircle progressCircle, int initProgress, 
    			int backgrounResId, int indeterminateResId, float startAngel) {
    		mProgressCircle = progressCircle;
    		mProgressCircle.setMax(MAX_PROGRESS);
    		mProgressCircle.setStartAngle(startAngel);
    		mInitProgress = initProgress;
    		mBackgroundResId = backgrounResId;
    		mIndeterminateResId = indeterminateResId;
    		mValueAnimator = new ValueAnimator(); 
    		mValueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {  
    			@Override  
    			public void onAnimationUpdate(ValueAnimator animation) {  
    				int angel = (Integer) animation.getAnimatedValue();
    				if(angel > MAX_PROGRESS){
    					angel = MAX_PROGRESS;
    				}
    				mProgressCircle.setProgress(angel);
    			}  
    		});
    		mValueAnimator.addListener(new Animator.AnimatorListener() {
        		@Override  
        		public void onAnimationStart(Animator animation) {
        			// A resource id of 0 or less removes the ring's background instead of loading
        			// a drawable.
        			if(mBackgroundResId > 0){
            			mProgressCircle.setBackgroundDrawable(mContext.getResources().getDrawable(mBackgroundResId));
            		}else{
            			mProgressCircle.setBackgroundDrawable(null);
            		}
            		mProgressCircle.setIndeterminateDrawable(mContext.getResources().getDrawable(mIndeterminateResId));
            		mProgressCircle.setProgress(mInitProgress);
    			}

    			@Override
    			public void onAnimationRepeat(Animator animation) {

    			}

    			@Override
    			public void onAnimationEnd(Animator animation) {
    				
    			}

    			@Override
    			public void onAnimationCancel(Animator animation) {
    				
    			}
    		});
    	}

    	public void setInterpolator(Interpolator value) {  
    		mValueAnimator.setInterpolator(value);  
    	}  

    	public void setOfInt(int... values) {
    		mValueAnimator.setIntValues(values);
    	}

    	public void setDuration(long duration) {  
    		mValueAnimator.setDuration(duration);  
    	}

    	public void startAnimation() {  
    		mValueAnimator.start();  
    	}

    	public void clearAnimation() {  
    		mValueAnimator.cancel();  
    	}  

    	public void addUpdateListener(ValueAnimator.AnimatorUpdateListener listener) {
    		mValueAnimator.addUpdateListener(listener);
    	}

    	public void addListener(Animator.AnimatorListener listener){
    		mValueAnimator.addListener(listener);
    	}

    	public ValueAnimator getAnimator() {  
    		return mValueAnimator;  
    	}
    }

    /**
     * One point on the speed-to-angle scale; the fields are public and mutable, and getSpeedItems
     * builds new instances rather than changing entries of levels.
     */
    private static class LevelItem {

    	public long mLevel;
    	public int mAngel;

    	public LevelItem(long level, int angel) {
    		mLevel = level;
    		mAngel = angel;
    	}
    }
}
