/*
 * Drives a Wi-Fi transmit power panel. It reads the router's current power level and shows it as
 * one of three preset modes, using a ring progress bar, a text value and a snapped seek bar. It
 * sends new levels to the router when the user taps a mode, drags the seek bar or flips the
 * low-power toggle. The constructor builds the views, then fetchWifiPower shows any known level at
 * once from the router info or a preference cache and refreshes it with FetchWifiPowerTask. Every
 * change goes through doWifiPowerChange, which updates each entry of the router's power list one
 * task after another. mWifiPowerInfo holds the last confirmed level, which the UI falls back to
 * when a change fails.
 */
package com.qihoo.srouter.activity.view;

import android.app.Activity;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.nineoldandroids.animation.ValueAnimator;
import com.qihoo.srouter.R;
import com.qihoo.srouter.activity.WifiPowerActivity0_9_0;
import com.qihoo.srouter.comp.ImageLoadingDialog;
import com.qihoo.srouter.ex.prefs.CachePrefs;
import com.qihoo.srouter.ex.prefs.PagePrefs;
import com.qihoo.srouter.model.RouterInfo;
import com.qihoo.srouter.model.WifiPowerInfo;
import com.qihoo.srouter.task.FetchWifiPowerTask;
import com.qihoo.srouter.task.TaskCallback;
import com.qihoo.srouter.task.UpdateWifiPowerTask;
import com.qihoo.srouter.util.LogUtil;
import com.qihoo.srouter.util.OnlineManager;
import com.qihoo.srouter.util.ToastUtil;
import com.qihoo.srouter.util.AppUtils;
import com.qihoo.srouter.util.ViewUtils;

import java.util.List;

public class HealthWifiPowerView2 implements View.OnClickListener{
	private static final String TAG = "HealthWifiPowerView2";
	/**
	 * Used both as the ring bar's max and as the animation length in milliseconds, so the ring's
	 * progress values run from 0 to 1000.
	 */
	private static int PROGROESS_ANIMATION_DURATION = 1000;
	
	private static final int WIFI_POWER_LEVEL_BABY =20;
	private static final int WIFI_POWER_LEVEL_PREGNANT_WOMAN =50;
	private static final int WIFI_POWER_LEVEL_HEALTH =74;
	
    //关键点分别为20、50、74、
	private static final int[][] SEEK_BAR_SCALE_TAB = {
			{0, 	WIFI_POWER_LEVEL_HEALTH, -1, -1, R.drawable.wifi_power_tick_level_3, R.string.wifi_power_mode_text_3},
			{50, 	50, -1, -1, R.drawable.wifi_power_tick_level_4, R.string.wifi_power_mode_text_4},
			{100, 	20, -1, -1, R.drawable.wifi_power_tick_level_5, R.string.wifi_power_mode_text_5},
			};
	
	private Activity mActivity;
	private View mRootView;
	private ToggleButton mWifiPowerAdjuestSwitcher;
	
    private TextView mTips;
    private RoundProgressBar mRoundProgressBar;
    private TextView mWifiRadiationReduceValue;
    private ValueAnimator mValueAnimator;
    /**
     * Last power level confirmed by the router or the cache; null until a fetch finds one, and
     * rollbacks redisplay its current value.
     */
    private WifiPowerInfo mWifiPowerInfo;
	
	private View mUninitModeLayout;
	private ViewGroup mSeekbarLayout;
	private View mBabyModeLayout;
	private SeekBar mSeekBar;
	/**
	 * Seek bar position when a drag starts; if the drag ends at the same position,
	 * onStopTrackingTouch does nothing.
	 */
	private int mStartProgress = 0;	//拖动起始档位
	
	public HealthWifiPowerView2(Activity activity, View rootView){
		mActivity = activity;
		mRootView = rootView;
		buidView();

		//是否已初始化
		RouterInfo router = OnlineManager.getCurrentRouterInfo(mActivity);
		// With no current router nothing is fetched, so mWifiPowerInfo stays null and seek bar
		// drags are ignored.
		if (router != null)
		{
			// The health mode flag is set only after a change has gone through, so a router that
			// has never been changed starts in the uninitialised layout.
			if (PagePrefs.getHealthModeFlag(mActivity, router.getMac())) 
			{
				showInitMode();
				fetchWifiPower(true);
			} 
			else
			{
				showUninitMode();
				//需要fetch，确定初始功率，给开关准备
				fetchWifiPower(false);
			}
		}
	}
	
	/**
	 * isShowInitStatus decides whether fetched levels are drawn; when false the fetch only fills
	 * mWifiPowerInfo so the toggle has a level to work from.
	 */
	private void fetchWifiPower(final boolean isShowInitStatus)
	{
		final RouterInfo router = OnlineManager.getCurrentRouterInfo(mActivity);
		if (router != null)
		{
			boolean getWifiPowerFromCache = false; 
			
			//从manager里面获取
			if (router.getWifiPowerList() != null && !router.getWifiPowerList().isEmpty())
			{
				mWifiPowerInfo = router.getWifiPowerList().get(0);
				if (isShowInitStatus) 
				{
					handlWifiPowerChange(mWifiPowerInfo.getCurrent());
				}
				
				getWifiPowerFromCache = true;
			}
			else //从cache中获取
			{
				int currentCache =  CachePrefs.optInt(mActivity, router.getMac() + "_power", -1);
				if (currentCache != -1) 
				{
					mWifiPowerInfo = new WifiPowerInfo();
					mWifiPowerInfo.setCurrent(currentCache);
					if (isShowInitStatus)
					{
						handlWifiPowerChange(currentCache);
					}
					
					getWifiPowerFromCache = true;
				}
			}
			

			// The spinner and the error toasts appear only when neither source had a level;
			// otherwise the network refresh runs silently behind the value already shown.
			final boolean isShowLoading = !getWifiPowerFromCache;
			final ImageLoadingDialog loading = ImageLoadingDialog.create(mActivity);
			new FetchWifiPowerTask(mActivity).execute(new TaskCallback<List<WifiPowerInfo>>() {

				@Override
				public void handlePreExecute() {
					if (isShowLoading) {
						loading.show();
					}
				}

				@Override
				public void handlePostExecute(int errCode, String errMsg, List<WifiPowerInfo> retObj) {
					if (isShowLoading) {
						loading.dismiss();
					}
					
					if (errCode == 0) {
						if (retObj != null && !retObj.isEmpty()) {
							// A successful fetch replaces the router's list and persists it, so
							// doWifiPowerChange later finds a non-empty list to update.
							router.setWifiPowerList(retObj);
							OnlineManager.saveRouterInfo(mActivity, router);
							mWifiPowerInfo = retObj.get(0);
							if (mWifiPowerInfo != null) {
								WifiPowerActivity0_9_0.savePower(mActivity, router.getMac(), mWifiPowerInfo.getCurrent());
								
								if (isShowInitStatus)
								{
									handlWifiPowerChange(mWifiPowerInfo.getCurrent());
								}
								
								 // Only levels above WIFI_POWER_LEVEL_HEALTH are remembered as the
								 // last power, so a preset level never overwrites the value the
								 // toggle restores on close.
								 if(mWifiPowerInfo.getCurrent() > WIFI_POWER_LEVEL_HEALTH){
									 WifiPowerActivity0_9_0.saveLastPower(mActivity, router.getMac(), mWifiPowerInfo.getCurrent());
								 }
							}
						}
					}else{
						if (isShowLoading) {
							if (TextUtils.isEmpty(errMsg)) {
								ToastUtil.show2Bottom(mActivity, R.string.wifi_power_fetch_fail);
							} else {
								ToastUtil.show2Bottom(mActivity, errMsg);
							}
						}
					}
				}
			}, new String[0]);
		}
	}
	
	private View findViewById(int id){
		// Looks up views under the given root view when there is one, and in the activity
		// otherwise.
		return (mRootView != null ) ? mRootView.findViewById(id) : mActivity.findViewById(id);
	}
	
	private void buidView(){
		mUninitModeLayout = findViewById(R.id.uninit_mode_layout);
		
		mBabyModeLayout = findViewById(R.id.baby_mode_layout);
        
        mTips = (TextView)findViewById(R.id.health_mode_tips);
        mRoundProgressBar = (RoundProgressBar)findViewById(R.id.health_mode_progress);
        
        // Max and progress are both set to 1000, so the ring starts full and later ratios scale
        // against that max.
        mRoundProgressBar.setMax(PROGROESS_ANIMATION_DURATION);
        mRoundProgressBar.setProgress(PROGROESS_ANIMATION_DURATION);
        
        mWifiRadiationReduceValue = (TextView)findViewById(R.id.wifi_radiation_reduce_value);
        
        //低功率开关
        mWifiPowerAdjuestSwitcher = (ToggleButton)findViewById(R.id.id_wifi_power_low_mode_switcher);
		setWifiPowerAdjestSwitcherChecked(false);
		// Returning true consumes every touch, so the toggle never flips itself. It is checked or
		// unchecked only through setWifiPowerAdjestSwitcherChecked once the router answers or a
		// rollback runs.
		mWifiPowerAdjuestSwitcher.setOnTouchListener(new View.OnTouchListener() {
			
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				switch (event.getAction()) {
					case MotionEvent.ACTION_UP: {
						boolean isChecked = mWifiPowerAdjuestSwitcher.isChecked();
						// An unchecked toggle requests WIFI_POWER_LEVEL_HEALTH, and a checked one
						// asks to restore the remembered power.
						if (!isChecked)
						{
							openWifiPowerLowSwitcher();
						}
						else 
						{
							closeWifiPowerLowSwitcher();
						}
						break;
					}
				}
				return true;
			}
		});
		
		// Shows or hides the seek bar row with staggered animation whenever the checked state
		// really changes.
		mWifiPowerAdjuestSwitcher.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				if (isChecked) 
				{
					showWifiPowerLowOpened(true);
				}
				else 
				{
					showWifiPowerLowClosed(true);
				}
			}
		});
		
        //拖拽seekbar
		mSeekbarLayout = (ViewGroup) findViewById(R.id.wifi_power_seekbar_layout);
        mSeekBar = (SeekBar) findViewById(R.id.id_wifi_power_seekbar);
        mSeekBar.setOnSeekBarChangeListener(new  SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onStopTrackingTouch(SeekBar pSeekBar) {
            	int progress = pSeekBar.getProgress();
            	LogUtil.d(TAG, "onStopTrackingTouch, current progress = " + progress);
            	if (progress - mStartProgress == 0)
            	{
            		return;
            	}
            	
            	// Without a known current level a drag sends nothing, and the seek bar is left
            	// where the user dropped it.
            	if (mWifiPowerInfo != null)
            	{
                	// Snaps the drop position to the nearest stop's power level, for example
                	// position 30 becomes level 50.
                	int targetProgress = getTargetProgress(progress);
                	doWifiPowerChange(targetProgress);
            	}
            }
            
            @Override
            public void onStartTrackingTouch(SeekBar pSeekBar) {
            	mStartProgress = pSeekBar.getProgress();
            }
            
            @Override
            public void onProgressChanged(SeekBar pSeekBar, int pProgress, boolean pFromUser) {
            }
        });
        
        showWifiPowerLowClosed(false);
	}
	
	private int getTargetProgress(int p)
	{
		int i = getTargetIndex(p);
		int ret = getWifiPowerLevel(i);
		
		LogUtil.d(TAG, "getTargetProgress ret = " + ret + " p = " + p);
		return ret;
	}
	
	private int getWifiPowerLevel(int index)
	{
		// If column 3 holds -1, the level comes from column 1; otherwise column 3 overrides it.
		if (SEEK_BAR_SCALE_TAB[index][3] == -1)
		{
			return SEEK_BAR_SCALE_TAB[index][1];
		}
		else 
		{
			return SEEK_BAR_SCALE_TAB[index][3];
		}
	}
	
	//获取当前用户拖动到的区间
	private int getTargetIndex(int p)
	{
        //找区间
        int count = SEEK_BAR_SCALE_TAB.length;
        // Defaults to the last stop, so any position at or past the final midpoint lands there.
        // With stops 0, 50 and 100 the midpoints are 25 and 75: position 10 gives index 0,
        // position 30 gives index 1 and position 80 gives index 2.
        int ret = count - 1;
        for (int i = 0; i < count - 1; i++)
        {
            if (p < getNextProcessDivide(i))
            {
                ret = i;
                break;
            }
        }
        return ret;
    }
	
    //i档与i+1档中间值
    private int getNextProcessDivide(int i)
    {
    	// Midpoint between stop i and stop i+1. For i = 1 this is (100 - 50) / 2 + 50 = 75.
    	int len = SEEK_BAR_SCALE_TAB[i+1][0] - SEEK_BAR_SCALE_TAB[i][0];
        return len/2 + SEEK_BAR_SCALE_TAB[i][0];
    }
	
	
	private void openWifiPowerLowSwitcher() 
	{
		doWifiPowerChange(WIFI_POWER_LEVEL_HEALTH);
	}
	
	private void closeWifiPowerLowSwitcher()
	{
		RouterInfo router = OnlineManager.getCurrentRouterInfo(mActivity);
		if (router != null)
		{
			// Restores the level read under the MAC plus "_last_wifi_power", falling back to
			// WIFI_POWER_LEVEL_HEALTH. The true flag makes a success or failure end in the
			// uninitialised layout.
			int lastWifiPower =  CachePrefs.optInt(mActivity, router.getMac() + "_last_wifi_power", WIFI_POWER_LEVEL_HEALTH);
			doWifiPowerChange(lastWifiPower, true);
		}
	}
	
	private void showWifiPowerLowOpened(boolean isAnimation)
	{
		AppUtils.showViewsStaggered(ViewUtils.getChildren(mSeekbarLayout), isAnimation);
	}
	
	private void showWifiPowerLowClosed(boolean isAnimation)
	{
		AppUtils.hideViewsStaggered(ViewUtils.getChildren(mSeekbarLayout), isAnimation);
	}

	@Override
    public void onClick(View v) {
        // Maps the three mode button ids to their preset levels and ignores any other view.
        int id = v.getId();
        switch (id)
        {
        	case R.id.health_mode_baby:
        	{
        		doWifiPowerChange(WIFI_POWER_LEVEL_BABY);
        		break;
        	}
        	case R.id.health_mode_pregnant_woman:
        	{
        		doWifiPowerChange(WIFI_POWER_LEVEL_PREGNANT_WOMAN);
        		break;
        	}
        	
        	case R.id.health_mode_health:
        	{
        		doWifiPowerChange(WIFI_POWER_LEVEL_HEALTH);
        		break;
        	}
        	default:
        	{
        		break;
        	}
        }
    }
	
	//修改wifi功率
	private void doWifiPowerChange(int level)
	{
		doWifiPowerChange(level, false);
	}
	
	private void doWifiPowerChange(final int level, final boolean isCloseWifiPowerAdjustSwitcher)
	{
		LogUtil.d(TAG, "doWifiPowerChange level = " + level + " mWifiPowerInfo = " + mWifiPowerInfo);
		
        //取数据处理
        final RouterInfo router = OnlineManager.getCurrentRouterInfo(mActivity);
        // Needs a current router with a non-empty power list. Otherwise it shows a failure toast
        // and rolls back: to the uninitialised layout when closing, or else to the last confirmed
        // level.
        if (router == null) 
        {
			ToastUtil.show2Bottom(mActivity, R.string.opt_fail_tips);
			//回滚设置
			if (isCloseWifiPowerAdjustSwitcher)//一键关闭
			{
				showUninitMode();
			}
			else if (mWifiPowerInfo != null)
			{
				handlWifiPowerChange(mWifiPowerInfo.getCurrent());
			}
        	return;
        }
        else 
        {
			List<WifiPowerInfo> wifiPowers = router.getWifiPowerList();
			if (wifiPowers == null || wifiPowers.isEmpty())
			{
				ToastUtil.show2Bottom(mActivity, R.string.opt_fail_tips);
				//回滚设置
				if (isCloseWifiPowerAdjustSwitcher)//一键关闭
				{
					showUninitMode();
				}
				else if (mWifiPowerInfo != null)
				{
					handlWifiPowerChange(mWifiPowerInfo.getCurrent());
				}
				return;
			}
        }

        int index = 0;
        final List<WifiPowerInfo> wifiPowers = router.getWifiPowerList();
        // One loading dialog is shared by the whole update chain, and the chain dismisses it
        // either on completion or at the first failure.
        final ImageLoadingDialog loading = ImageLoadingDialog.create(mActivity);
        loading.show();
        doChangeWifoPower(index, level, wifiPowers, isCloseWifiPowerAdjustSwitcher, router, loading);
	}
	
	private void doChangeWifoPower(final int index, final int level, final List<WifiPowerInfo> wifiPowers, final boolean isCloseWifiPowerAdjustSwitcher, final RouterInfo router, final ImageLoadingDialog loading)
	{
		LogUtil.d(TAG, "doChangeWifoPower index = " + index + " / " + wifiPowers.size());
		
		// Once every entry has been sent, the new level is written to mWifiPowerInfo and to all
		// list entries, then persisted and drawn. For a list of two entries, index 0 and index 1
		// each run a task, and index 2 reaches this branch.
		if (index >= wifiPowers.size()) 
		{
			mWifiPowerInfo.setCurrent(level);
			for (WifiPowerInfo wifiPowerInfo : wifiPowers) {
				wifiPowerInfo.setCurrent(level);
			}
			
			OnlineManager.saveRouterInfo(mActivity, router);
			WifiPowerActivity0_9_0.savePower(mActivity, router.getMac(), level);
			//刷新数据
			if (isCloseWifiPowerAdjustSwitcher)//一键关闭
			{
				showUninitMode();
			}
			else //一般设置
			{
				handlWifiPowerChange(level);
			}
			
			//记录设置
			PagePrefs.setHealthModeFlag(mActivity, router.getMac(), true);
			
			loading.dismiss();
			
			return;
		}
		else 
		{
			// Each entry's frequency and the level are passed as string arguments to one
			// UpdateWifiPowerTask per entry.
			String type = wifiPowers.get(index).getFreq();
			UpdateWifiPowerTask currentTask = new UpdateWifiPowerTask(mActivity);
			currentTask.execute(new TaskCallback<Object>() {

				@Override
				public void handlePreExecute() {
					
				}

				@Override
				public void handlePostExecute(int errCode, String errMsg, Object retObj) {
					LogUtil.d(TAG, "!!!!!!!!!!!!!!!!doWifiPowerChange handlePostExecute errCode = " + errCode);
					
					if (errCode == 0) 
					{
						// The next entry is sent only after this one succeeds, so the updates run
						// strictly one at a time in list order.
						doChangeWifoPower(index + 1, level, wifiPowers, isCloseWifiPowerAdjustSwitcher, router, loading);
					} 
					else 
					{
						loading.dismiss();
						if (TextUtils.isEmpty(errMsg)) {
							ToastUtil.show2Bottom(mActivity, R.string.opt_fail_tips);
						} else {
							ToastUtil.show2Bottom(mActivity, errMsg);
						}
						
						//回滚设置
						if (isCloseWifiPowerAdjustSwitcher)//一键关闭
						{
							showUninitMode();
						}
						else 
						{
							// Local state is written only at the end of the chain, so
							// mWifiPowerInfo still holds the previous level and the UI returns to
							// it.
							handlWifiPowerChange(mWifiPowerInfo.getCurrent());
						}
					}
				}	
			}, type, String.valueOf(level));
		}
	}
	
	
	private void handlWifiPowerChange(int wifiPower)
	{
        // Only the exact levels 20, 50 and 74 show the mode layout; any other value, such as 100,
        // falls to the default branch and shows the uninitialised layout.
        mUninitModeLayout.setVisibility(View.GONE);
		mBabyModeLayout.setVisibility(View.VISIBLE);
		switch (wifiPower) {
			case WIFI_POWER_LEVEL_BABY:{
				int index = 2;
				// Ratio 0.2 animates the ring to 1000 * 0.2 = 200, and the seek bar moves to the
				// position of table row 2, which is 100.
				setProgressAnimation(0.2f);
		        mWifiRadiationReduceValue.setText("80");
		        mTips.setText(R.string.health_mode_tips_baby);
                mSeekBar.setProgress(SEEK_BAR_SCALE_TAB[index][0]);
                
				setWifiPowerAdjestSwitcherChecked(true);  
				break;
			}
			case WIFI_POWER_LEVEL_PREGNANT_WOMAN:{
				int index = 1;
				setProgressAnimation(0.4f);
		        mWifiRadiationReduceValue.setText("60");
		        mTips.setText(R.string.health_mode_tips_pregnant_wonmen);
                mSeekBar.setProgress(SEEK_BAR_SCALE_TAB[index][0]);
                
				setWifiPowerAdjestSwitcherChecked(true);
				break;
			}
			
			case WIFI_POWER_LEVEL_HEALTH:{
				int index = 0;
				mTips.setText(R.string.health_mode_tips_health);
				setProgressAnimation(0.6f);
		        mWifiRadiationReduceValue.setText("40");
                mSeekBar.setProgress(SEEK_BAR_SCALE_TAB[index][0]);
                
				setWifiPowerAdjestSwitcherChecked(true);
				break;
			}
			
			default:{
				showUninitMode();
				break;
			}
		}
	}
	
	private void setProgressAnimation(float ratio)
	{
		int start = mRoundProgressBar.getProgress();
		// The target is a fraction of the ring's max, and the animation starts from wherever the
		// ring currently is.
		int end = (int)(mRoundProgressBar.getMax() * ratio);
        if(mValueAnimator == null){
            mValueAnimator = new ValueAnimator();
            mValueAnimator.setDuration(PROGROESS_ANIMATION_DURATION);
        }else{
            // Cancelling the running animation before retargeting it stops an earlier transition
            // from finishing over the new one.
            mValueAnimator.cancel();
        }
        mValueAnimator.setIntValues(start, end);
        mValueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
			
			@Override
			public void onAnimationUpdate(ValueAnimator animator) {
				int progress = (Integer)animator.getAnimatedValue();
				mRoundProgressBar.setProgress(progress);
				
			}
		});
        mValueAnimator.start();
	}
	
	private void showInitMode()
	{
	}
	
	private void showUninitMode()
	{
        mUninitModeLayout.setVisibility(View.VISIBLE);
		mBabyModeLayout.setVisibility(View.GONE);
		setWifiPowerAdjestSwitcherChecked(false);
	}
	
	private void setWifiPowerAdjestSwitcherChecked(boolean checked)
	{
		// setChecked is called only on a real change, so the change listener and its staggered
		// show or hide animation do not run for repeats of the same state.
		if (mWifiPowerAdjuestSwitcher.isChecked() != checked) {
			mWifiPowerAdjuestSwitcher.setChecked(checked);
		}
	}
}
