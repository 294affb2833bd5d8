/*
 * Slider screen that sets the router's Wi-Fi transmit power on three levels. onCreate leaves when
 * no router is current, shows a level from the first device or from the cached "_power" value, and
 * then asks PowerLevelLoader for the live value. applyCurrentLevel maps the power held in
 * labelCount to a level index and syncs the tick, mode text, tips page, house icon scale, step
 * animation and slider. Releasing the slider turns its position into a level's power value and
 * sends that value to each device in turn; on full success it is saved to the router and the
 * cache. Running tasks are tracked and cancelled on pause.
 */
package com.qihoo.srouter.activity;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.qihoo.srouter.R;
import com.qihoo.srouter.activity.view.HeaderView;
import com.qihoo.srouter.activity.view.StepAnimationView;
import com.qihoo.srouter.activity.view.WifiPowerTipsView;
import com.qihoo.srouter.comp.ImageLoadingDialog;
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
public class WifiPowerActivity0_9_0 extends BaseActivity implements SeekBar.OnSeekBarChangeListener {

	/**
	 * Each row is one level, ordered from lowest to highest power. The columns are: slider
	 * progress, power value sent, upper power bound used by adjustLevel, an override for the sent
	 * value (-1 means use column 1), tick drawable and mode text.
	 */
	public static final int[][] POWER_LEVELS = { { 0, 75, 80, -1, R.drawable.wifi_power_tick_level_3, R.string.wifi_power_mode_text_3 }, { 50, 85, 85, -1, R.drawable.wifi_power_tick_level_4,
			R.string.wifi_power_mode_text_4 }, { 100, 100, 95, -1, R.drawable.wifi_power_tick_level_5, R.string.wifi_power_mode_text_5 } };
	public static final float[] POWER_SCALES = {0.75F,1.0F,1.2f };

	/**
	 * Indexed by level; gives the house icon's target scale.
	 */
	public static final float[] ANIM_SCALES = {0.9f,1.1f,1.3f};

	private SeekBar seekBar;
	
	/**
	 * Slider progress when the touch began; onStopTrackingTouch compares against it to skip
	 * releases that did not move the slider.
	 */
	private int startProgress = 0;
	
	private View houseIcon;
	
	Activity activity;

	private static final String TAG = "WifiPowerActivity0_9_0";

	private int currentLevel = -1;

	/**
	 * Holds running requests so onPause can cancel them; each callback removes its own task.
	 */
	private Set pendingTasks = new HashSet();

	private HeaderView header;

	private WifiPowerTipsView tipsView;

	private TextView modeText;

	SetRadioPowerTask powerTask;

	RouterInfo routerInfo;
	/**
	 * Holds the power value that drives the UI. It may be the first device's own object, so
	 * setCount on it also changes that device entry. It is null until the cache, the device list
	 * or the loader supplies a value.
	 */
	LabelCount labelCount;

	/**
	 * True until a level has been shown once; after that, the loader redraws only when its value
	 * differs.
	 */
	boolean initialLoad = true;

	private StepAnimationView stepView;
	
	private int modeTextRes;
	
	/**
	 * Scale the house icon currently sits at, so the next animation starts from it.
	 */
	private float currentScale = 1.0f;
	
	boolean powerSaved;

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

		setContentView(R.layout.activity_wifi_power0_9_0);

		initViews();

		loadPowerState();

        new Handler().postDelayed(new WifiPowerRefreshTask(this), 200);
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
		header.clearHeaderBackground();
		stepView = new StepAnimationView(this);
		
		tipsView = new WifiPowerTipsView(this);
		modeText = (TextView) findViewById(R.id.mode_text);
		houseIcon = findViewById(R.id.wifi_power_house_icon);
		
		seekBar = (SeekBar)findViewById(R.id.id_wifi_power_seekbar);
		seekBar.setOnSeekBarChangeListener(this);
	}

	private void setModeText(int textRes) {
		// modeTextRes starts at 0, so the first call always sets the text; later calls skip
		// setText when the resource is unchanged.
		if (modeTextRes != textRes) {
			modeText.setText(textRes);
			modeTextRes = textRes;
		}
	}

	private void applyLevelStyle(int level) {
		((ImageView) findViewById(R.id.tick)).setImageResource(POWER_LEVELS[level][4]);
	}
	
	
	final void applyCurrentLevel() {

		// Requires labelCount to be non-null. This also snaps the slider to the level's fixed
		// progress, so a release at 60 ends at 50.
		int level = adjustLevel(readCurrentPower());
		currentLevel = level;

		applyLevelStyle(level);

		setModeText(POWER_LEVELS[level][5]);
		tipsView.setCurrentPage(level);
		
		scaleHouseIcon(ANIM_SCALES[level],true);
		
		updateStepView(level);
		
		seekBar.setProgress(POWER_LEVELS[level][0]);
		
	}

	private void scaleHouseIcon(float scale,boolean withAnim) {
		// Scales around the icon's centre, starting from the last scale; fillAfter keeps the end
		// scale once the animation finishes.
		ScaleAnimation animation = new ScaleAnimation(currentScale, scale, currentScale, scale,
				  Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
		animation.setFillAfter(true);
		if(withAnim){
			animation.setDuration(1000);
		}else{
			animation.setDuration(0);
		}
		houseIcon.startAnimation(animation);
		houseIcon.setVisibility(View.VISIBLE);
		
		currentScale = scale;
	}

	/**
	 * Returns the first level whose threshold is at least power, or the last level when power
	 * exceeds every threshold. With thresholds 80, 85 and 95: power 10 gives 0, 82 gives 1, and
	 * 100 gives 2.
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

	private int getTargetProgress(int p) {
		// Maps slider progress to the power value to send. For example, progress 60 lies in level
		// 1 and yields 85.
		int ret = getLevelProgress(findLevelIndex(p));
		Logger.debug(TAG, "getTargetProgress ret = " + ret + " p = "
				+ p);
		return ret;
	}

	private int getLevelProgress(int level) {
		return POWER_LEVELS[level][3] == -1 ? POWER_LEVELS[level][1]
				: POWER_LEVELS[level][3];
	}

	private int findLevelIndex(int p) {
		// Only the first count-1 levels have a boundary above them, so progress at or past the
		// last boundary falls to the last level. The boundaries are 25 and 75: 24 gives 0, 25
		// gives 1, and 75 gives 2.
		int ret = POWER_LEVELS.length - 1;
		int count = POWER_LEVELS.length;
		for (int i = 0; i < count-1; i++) {
			if (p < getBoundary(i)) {
				ret = i;
				break;
			}
		}

		return ret;
	}

	/**
	 * Midpoint between the progress of this level and the next one.
	 */
	private int getBoundary(int level) {
		// Integer division truncates toward zero; for rows 0 and 1, (50 - 0) / 2 + 0 = 25.
		return (POWER_LEVELS[level + 1][0] - POWER_LEVELS[level][0]) / 2
				+ POWER_LEVELS[level][0];
	}

	/**
	 * level is a power value from column 1 of POWER_LEVELS, not an index. Each failure path
	 * redraws from labelCount, which moves the slider back.
	 */
	private void changePowerLevel(final int level) {
		Logger.debug(TAG, "~~~~~~~~~~~~~~~~doWifiPowerChange level = " + level);
		
		RouterInfo info  = OnlineManager.getCurrentRouterInfo(activity);
		if(info == null){
			ToastHelper.showBottomToast(activity, R.string.opt_fail_tips);
			applyCurrentLevel();
			return;
		}
		
		List devices = info.getDevices();
		if (devices == null || devices.isEmpty()) {
			ToastHelper.showBottomToast(activity, R.string.opt_fail_tips);
			applyCurrentLevel();
			return;
		}
		applyToDevices(0,level,devices);
	}

	/**
	 * Each call sends the power to one device, and the next call starts only from the success
	 * callback, so devices are set one after another. Once index passes the end, labelCount and
	 * every device get the new value, the router is saved, both cache keys are written and the UI
	 * redraws. A failure or a non-TRUE result stops the chain and redraws from the unchanged
	 * labelCount.
	 */
	void applyToDevices(final int index,final int level,final List devices){
		
		if(index>=devices.size()){
			
			labelCount.setCount(level);
			
			for(Iterator it = devices.iterator();it.hasNext();){
				((LabelCount)it.next()).setCount(level);
			}
			
			OnlineManager.saveRouterInfo(activity, routerInfo);
			
			powerSaved = true;
			savePower(this,routerInfo.getMac(),level);
			saveLastPower(this,routerInfo.getMac(),level);
			applyCurrentLevel();
			
			return;
		}else{
			
			String dev = ((LabelCount)devices.get(index)).getLabel();
			// The field is replaced for each device. The callbacks read it back, which matches the
			// running task because only one runs at a time.
			powerTask = new SetRadioPowerTask(this);
			
			addTask(powerTask);
			
			powerTask.execute(new UpdateSubscriber<Boolean>() {

				@Override
				public void onResult(Boolean result) {
					removeTask(powerTask);
					// Only Boolean.TRUE counts as success; false and null take the failure path.
					if (result == Boolean.TRUE) {
						applyToDevices(index+1,level,devices);
					}else{
						ToastHelper.showBottomToast(activity,R.string.opt_fail_tips);
						applyCurrentLevel();
					}
				}

				@Override
				public void onFail(Void result) {
					removeTask(powerTask);
					ToastHelper.showBottomToast(activity,R.string.opt_fail_tips);
					applyCurrentLevel();
				}
			}, dev,String.valueOf(level));
		
		}
		
	}
	
	@Override
	public void onBackPressed() {
		super.onBackPressed();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if(stepView != null)
			stepView.pauseAnimation();
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		// Stops requests still running when the screen leaves the foreground and forgets them.
		cancelPendingTasks();
	}

	private void addTask(BaseUrlTask task) {
		pendingTasks.add(task);
	}

	void removeTask(BaseUrlTask task) {
		if (task != null) {
			pendingTasks.remove(task);
		}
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
		
		RouterInfo info = OnlineManager.getCurrentRouterInfo(activity);
		// When the current router has no device list, the cached "_power" value is shown if
		// present; otherwise nothing is shown until the loader answers.
		if(info == null || info.getDevices() == null || info.getDevices().isEmpty()){
			int lastPower = CacheDataStore.loadInt(this,routerInfo.getMac()+"_power",-1);
		
			if(lastPower != -1){
				labelCount = new LabelCount();
				labelCount.setCount(lastPower);
				applyCurrentLevel();
				initialLoad = false;
			}
		}else{
			// Uses the device object itself, so later setCount calls reach the device list too.
			labelCount = (LabelCount)info.getDevices().get(0);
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
				// The dialog is dismissed first so it is gone even when the screen is closing.
				if (isFinishing()) {
					return;
				}
				
				// Negative counts are ignored. A count of 0 is shown as 10, which adjustLevel puts
				// in level 0.
				if(info == null || info.getCount()<0)return;
				
				if(info.getCount() == 0) info.setCount(10);
				
				// labelCount is still null here when neither the device list nor the cache gave a
				// value.
				if(labelCount == null){
					labelCount = new LabelCount();
				}
				// Cached under MAC + "_power", the same key WifiPowerActivity2 reads and
				// writes.
				savePower(activity,routerInfo.getMac(),info.getCount());
				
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
	 * The key is key + "_power", while saveLastPower writes key + "_last_wifi_power".
	 * applyToDevices writes both keys; the loader writes only this one.
	 */
	public static void savePower(Context context,String key,int val){
		CacheDataStore.saveInt(context,key+"_power", val);
	}
	
	public static void saveLastPower(Context context,String key,int val){
		CacheDataStore.saveInt(context,key+"_last_wifi_power", val);
	}

	@Override
	public void onProgressChanged(SeekBar seekBar, int progress,
			boolean fromUser) {
		Logger.debug(TAG, "onProgressChanged, progress = " + progress);
	}

	@Override
	public void onStartTrackingTouch(SeekBar seekBar) {
		startProgress = seekBar.getProgress();
		Logger.debug(TAG, "onStartTrackingTouch, mStartProgress = " + startProgress);
	}

	@Override
	public void onStopTrackingTouch(SeekBar seekBar) {
		
		int p = seekBar.getProgress();
		Logger.debug(TAG, "onStopTrackingTouch, current progress = " + p);
		
		// Ignores releases at the start position. labelCount must exist because the failure paths
		// call applyCurrentLevel, which reads it.
		if((p -startProgress )!= 0){
			if(labelCount == null)return;
			changePowerLevel(getTargetProgress(p));
		}
	}
	
	/**
	 * Starts the step animation only when it is not already running, so repeated level changes
	 * just move the step.
	 */
	final void updateStepView(int level) {
		stepView.setStep(level);

		if (!stepView.isAnimationRunning()) {
			stepView.startAnimation();
		}
	}
}
