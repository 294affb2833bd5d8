/*
 * Rotary-dial screen that sets the router's Wi-Fi transmit power on five levels for one band
 * label. onCreate leaves when no router is current, shows a cached power and label if both exist,
 * and then asks PowerLevelLoader for the live value and label. applyCurrentLevel maps the power in
 * labelCount to a level and syncs the dial angle, tick, mode text, floating progress and tips.
 * Turning the dial picks a level by angle; a fling or click sends that level's power through
 * SetRadioPowerTask, and on success the power is cached and the screen redrawn. Running tasks are
 * tracked and cancelled on pause.
 */
package com.qihoo.srouter.activity;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.ImageView;
import android.widget.TextView;

import com.qihoo.srouter.R;
import com.qihoo.srouter.activity.view.FloatAnimationView;
import com.qihoo.srouter.activity.view.HeaderView;
import com.qihoo.srouter.activity.view.WifiPowerTipsView;
import com.qihoo.srouter.comp.ImageLoadingDialog;
import com.qihoo.srouter.comp.RotateButton;
import com.qihoo.srouter.ex.cache.CacheDataStore;
import com.qihoo.srouter.model.LabelCount;
import com.qihoo.srouter.model.RouterInfo;
import com.qihoo.srouter.task.BaseUrlTask;
import com.qihoo.srouter.task.PowerLevelLoader;
import com.qihoo.srouter.task.SetRadioPowerTask;
import com.qihoo.srouter.task.UpdateSubscriber;
import com.qihoo.srouter.util.Logger;
import com.qihoo.srouter.util.OnlineManager;
import com.qihoo.srouter.util.ToastHelper;
import com.qihoo.srouter.reflect.PopupWindowHelper;

import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

/**
 * WIFI功率页面
 */
public class WifiPowerActivity2 extends BaseActivity {

	/**
	 * Rows run from lowest to highest power, and the angles fall as power rises. The columns are:
	 * rotate-button angle, power value sent, upper power bound used by adjustLevel, an override
	 * for the sent value (-1 means use column 1), tick drawable and mode text.
	 */
	public static final int[][] POWER_LEVELS = { { 73, 20, 35, -1, R.drawable.wifi_power_tick_level_1, R.string.wifi_power_mode_text_1 }, { 36, 50, 65, -1, R.drawable.wifi_power_tick_level_2,
			R.string.wifi_power_mode_text_2 }, { 0, 75, 80, -1, R.drawable.wifi_power_tick_level_3, R.string.wifi_power_mode_text_3 }, { -36, 85, 85, -1, R.drawable.wifi_power_tick_level_4,
			R.string.wifi_power_mode_text_4 }, { -73, 100, 95, -1, R.drawable.wifi_power_tick_level_5, R.string.wifi_power_mode_text_5 } };//倒序
	/**
	 * Indexed by level; gives the fraction handed to the floating progress view.
	 */
	public static final float[] POWER_FRACTIONS = {0.33F,0.5F,0.75f,1.0f,1.2f };

	private RotateButton adjustButton;
	
	private ImageView tickView;
	
	Activity activity;

	private static final String TAG = "WifiPowerActivity";

	/**
	 * Level currently chosen on the dial. onRotate and setAdjustAngle set it, and a fling or click
	 * sends its power.
	 */
	private int level = 0;

	int currentIndex = -1;
	
	private Set pendingTasks = new HashSet();

	private HeaderView header;

	private WifiPowerTipsView tipsView;

	private TextView modeText;

	SetRadioPowerTask powerTask;

	RouterInfo routerInfo;
	LabelCount labelCount;

	boolean initialLoad = true;

	private FloatAnimationView progressView;
	
	/**
	 * Last tick and mode text resources set, used to skip redundant view updates; both start at 0.
	 */
	private int currentTickRes;
	private int currentModeRes;

	boolean saved;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		PopupWindowHelper.applyWindowStyle(getWindow());

		super.onCreate(savedInstanceState);

		activity = this;
		routerInfo = OnlineManager.getCurrentRouterInfo(activity);
		if (routerInfo == null) {
			finish();
			return;
		}

		setContentView(R.layout.activity_wifi_power2);

		initViews();

		loadPowerState();
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	protected void onStart() {
		super.onStart();
	}

	@Override
	protected void onStop() {
		super.onStop();
	}

	/**
	 * init method
	 */
	private void initViews() {
		header = new HeaderView(this);
		header.setTitleRes(R.string.wifi_power_title);
		progressView = new FloatAnimationView(this);
		adjustButton = (RotateButton) findViewById(R.id.id_wifi_power_adjust_btn);
		adjustButton.setOnRotateButtonListener(new RotateButton.OnRotateButtonListener() {
			
			@Override
			public void onRotate(float deltaAngle, float totalAngle, int direction) {
				// Only the tick follows the dial while it turns. The mode text, progress and tips
				// change only after a successful send redraws the screen.
				level = findLevelIndex((int) totalAngle);
				setTickResource(POWER_LEVELS[level][4]);
			}
			
			@Override
			public void onButtonRotateStart() {
				progressView.setFast(true);
			}
			
			@Override
			public void onButtonRotateFling() {
				if (labelCount == null) return;
				// Sends the chosen level's power on the band label held by labelCount; for
				// example, level 1 sends 50.
				changePower(labelCount.getLabel(), getLevelProgress(level));
			}
			
			@Override
			public void onButtonClick() {
				if (labelCount == null) return;
				changePower(labelCount.getLabel(), getLevelProgress(level));
			}
		});
		tickView = (ImageView) findViewById(R.id.tick);
		
		tipsView = new WifiPowerTipsView(this);
		modeText = (TextView) findViewById(R.id.mode_text);
	}

	void setTickResource(int tickRes) {
		if (currentTickRes != tickRes) {
			tickView.setImageResource(tickRes);
			currentTickRes = tickRes;
		}
	}


	final void setModeTextRes(int textRes) {
		if (currentModeRes != textRes) {
			modeText.setText(textRes);
			currentModeRes = textRes;
		}
	}

	final void applyCurrentLevel() {
		
		// This local level shadows the field. setAdjustAngle copies it back into the field, so a
		// click without turning resends the stored level.
		int level = adjustLevel(readCurrentPower());
		currentIndex = level;
		
		setAdjustAngle(level);
		setTickResource(POWER_LEVELS[level][4]);
		setModeTextRes(POWER_LEVELS[level][5]);
		
		progressView.setProgress(POWER_FRACTIONS[level]);
		
		if (!progressView.isAnimationRunning())
			progressView.startAnimation();

		tipsView.setCurrentPage(level);
	}
	
	
	final void setAdjustAngle(int index) {
		level = index;
		adjustButton.setAngle(POWER_LEVELS[index][0]);
	}

	

	/**
	 * Returns the first level whose threshold is at least power, or the last level otherwise. With
	 * thresholds 35, 65, 80, 85 and 95: power 10 gives 0, 70 gives 2, and 99 gives 4.
	 */
	public static int adjustLevel(int power) {
		int ret = POWER_LEVELS.length - 1;
		int count = POWER_LEVELS.length;
		for (int i = 0; i < count; i++) {
			if (power <= getPowerThreshold(i)) {
				ret = i;
				break;
			}
		}
		Logger.debug(TAG, "adjustProgress ret = " + ret + " power = "
				+ power);
		return ret;
	}

	public static int getPowerThreshold(int index) {
		return POWER_LEVELS[index][2];
	}

	private int readCurrentPower() {
		int count = labelCount.getCount();
		Logger.debug(TAG, "refreshProgress, current = " + count);
		return count;
	}

	final int getTargetProgress(int p) {
		int ret = getLevelProgress(findLevelIndex(p));
		Logger.debug(TAG, "getTargetProgress ret = " + ret + " p = "
				+ p);
		return ret;
	}

	private int getLevelProgress(int level) {
		return POWER_LEVELS[level][3] == -1 ? POWER_LEVELS[level][1]
				: POWER_LEVELS[level][3];
	}

	/**
	 * Angles fall as the level rises, so the test is greater-than. The boundaries are 55, 18, -18
	 * and -54: angle 60 gives 0, 40 gives 1, 0 gives 2, -30 gives 3, and -60 gives 4.
	 */
	final int findLevelIndex(int p) {
		int ret = POWER_LEVELS.length - 1;
		int count = POWER_LEVELS.length;
		for (int i = 0; i < count -1; i++) {
			if (p > getBoundary(i)) {
				ret = i;
				break;
			}
		}

		return ret;
	}

	/**
	 * Midpoint between the angle of this level and the next one.
	 */
	private int getBoundary(int level) {
		// Integer division truncates toward zero: for rows 0 and 1, (36 - 73) / 2 = -18, and
		// adding 73 gives 55.
		return (POWER_LEVELS[level + 1][0] - POWER_LEVELS[level][0]) / 2
				+ POWER_LEVELS[level][0];
	}

	/**
	 * Cancels through both the task's own cancel() and cancel(true), then drops the reference.
	 */
	final void cancelPowerTask(){
		if(powerTask != null){
			powerTask.cancel();
			cancelTask(powerTask);
			powerTask = null;
		}
	}
	
	/**
	 * level is a power value from column 1 of POWER_LEVELS, not an index; label names the band it
	 * applies to.
	 */
	final void changePower(final String label,final int level) {
		Logger.debug(TAG, "~~~~~~~~~~~~~~~~doWifiPowerChange level = " + level);
		powerTask = new SetRadioPowerTask(this);
		addTask(powerTask);
		
		powerTask.execute(new UpdateSubscriber<Boolean>() {

			@Override
			public void onResult(Boolean result) {
				removeTask(powerTask);
				// Only Boolean.TRUE counts as success. On any failure only a toast appears, and
				// labelCount and the cache keep the old power.
				if (result == Boolean.TRUE) {
					labelCount.setCount(level);
					
					saved = true;
					// save current power state
					saveFreqAndPower(WifiPowerActivity2.this,routerInfo.getMac(),level,label);
					applyCurrentLevel();
				}else{
					ToastHelper.showBottomToast(activity, R.string.opt_fail_tips);
				}
			}

			@Override
			public void onFail(Void result) {
				removeTask(powerTask);
				ToastHelper.showBottomToast(activity,R.string.opt_fail_tips);
			}
		},label,String.valueOf(level));
	} 

	@Override
	public void onBackPressed() {
		super.onBackPressed();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if(progressView != null)
			progressView.pauseAnimation();
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		cancelPendingTasks();
	}

	private void addTask(BaseUrlTask task) {
		pendingTasks.add(task);
	}

	void removeTask(BaseUrlTask task) {
		pendingTasks.remove(task);
	}

	private void cancelTask(BaseUrlTask task) {
		if (task != null && !task.isCancelled()) {
			task.cancel(true);
		}
	}

	private void cancelPendingTasks() {
		Iterator iterator = pendingTasks.iterator();
		while (iterator.hasNext()) {
			BaseUrlTask next = (BaseUrlTask) iterator.next();
			cancelTask(next);
		}
		pendingTasks.clear();
	}
	
	private void loadPowerState() {
		// Both values must be cached to show a level early, because a send needs the band label as
		// well as the power.
		int lastPower = CacheDataStore.loadInt(this,routerInfo.getMac()+"_power",-1);
		String freq = CacheDataStore.loadString(this,routerInfo.getMac()+"_freq");
		
		if(lastPower != -1 && !TextUtils.isEmpty(freq)){
			labelCount = new LabelCount();
			labelCount.setCount(lastPower);
			labelCount.setLabel(freq);
			applyCurrentLevel();
			initialLoad = false;
		}

		final ImageLoadingDialog dialog = ImageLoadingDialog.create(activity);
		PowerLevelLoader loader = new PowerLevelLoader(activity);
		loader.execute(new UpdateSubscriber<List<LabelCount>>() {

			@Override
			public void onResult(List<LabelCount> levels) {
				// The loader answers one entry per band; the first stands for the router's level.
				LabelCount info = levels == null || levels.isEmpty() ? null : levels.get(0);
				dialog.dismiss();
				if (isFinishing()) {
					return;
				}
				
				// Negative counts are ignored. A count of 0 is shown as 10, which adjustLevel puts
				// in level 0.
				if(info == null || info.getCount()<0)return;
				
				if(info.getCount() == 0) info.setCount(10);
				
				if(labelCount == null){
					labelCount = new LabelCount();
				}
				// The label is taken from the loader even when the count is unchanged, so later
				// sends use the band the router reported.
				labelCount.setLabel(info.getLabel());
				
				// The value is cached before the redraw, so the next open can show this level at
				// once.
				saveFreqAndPower(activity,routerInfo.getMac(),info.getCount(),info.getLabel());
				
				if(initialLoad){
					labelCount.setCount(info.getCount());
					applyCurrentLevel();
					initialLoad = false;
				}else{
				
					if(info.getCount() != labelCount.getCount()){
						labelCount.setCount(info.getCount());
						applyCurrentLevel();
					}
				}
			}

			@Override
			public void onFail(Void result) {
				dialog.dismiss();
			}
		}, new String[0]);
	}
	
	
	
	/**
	 * Writes key + "_freq" and key + "_power"; the "_power" key is the same one
	 * WifiPowerActivity0_9_0 uses.
	 */
	public static void saveFreqAndPower(Context context,String key,int power,String label){
	   CacheDataStore.saveString(context,key+"_freq", label);
	   CacheDataStore.saveInt(context,key+"_power",power);
	}
}
