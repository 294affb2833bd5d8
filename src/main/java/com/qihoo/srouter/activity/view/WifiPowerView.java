/*
 * Runs the WiFi power screen, showing either an uninitialized layout or a mode layout with tips, a
 * reduction value, an animated round progress bar, a low-mode switch and a three-stop seek bar.
 * The constructor wires the views and helper listeners, draws a cached level when health mode is
 * flagged, and always starts a PowerLevelLoader refresh handled by WifiPowerFetchCallback2. The
 * mode buttons, the switch and the seek bar all go through applyLevel. It sends the level to each
 * device in turn through SetRadioPowerTask and PowerChangeCallback and saves it only after every
 * device succeeds. Package-private fields are shared with these helpers.
 */
package com.qihoo.srouter.activity.view;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.nineoldandroids.animation.ValueAnimator;
import com.qihoo.srouter.R;
import com.qihoo.srouter.activity.WifiPowerActivity0_9_0;
import com.qihoo.srouter.comp.ImageLoadingDialog;
import com.qihoo.srouter.ex.cache.CacheDataStore;
import com.qihoo.srouter.ex.cache.PageStore;
import com.qihoo.srouter.model.LabelCount;
import com.qihoo.srouter.model.RouterInfo;
import com.qihoo.srouter.task.PowerLevelLoader;
import com.qihoo.srouter.task.SetRadioPowerTask;
import com.qihoo.srouter.util.AppUtils;
import com.qihoo.srouter.util.DividerUtil;
import com.qihoo.srouter.util.Logger;
import com.qihoo.srouter.util.OnlineManager;
import com.qihoo.srouter.util.ToastHelper;

import java.util.List;

public class WifiPowerView implements View.OnClickListener {
    /**
     * Serves both as the animation length in milliseconds and as the progress bar maximum, so the
     * fractions in animateProgress map onto 0 to 1000.
     */
    private static int animDuration = 1000;
    

    /* 档位：进度起始, 百分比, 阈值开始，阈值结束， 描述icon, 描述string */
    private static final int POWER_LEVELS[][] = new int[][] {
            { 0, 74, -1, -1, R.drawable.wifi_power_tick_level_3, R.string.wifi_power_mode_text_3},
            { 50, 50, -1, -1, R.drawable.wifi_power_tick_level_4, R.string.wifi_power_mode_text_4},
            { 100, 20, -1, -1, R.drawable.wifi_power_tick_level_5, R.string.wifi_power_mode_text_5},
               };

    Activity activity;

    private TextView healthTips;
    private TextView radiationValue;
    /**
     * Package-private so the switch listeners can read its checked state.
     */
    ToggleButton lowModeSwitch;
    private ViewGroup seekBarLayout;
    RoundProgressBar healthProgress;
    private ValueAnimator progressAnimator;

    private SeekBar seekBar;
    private View uninitLayout;
    private View babyLayout;

    /**
     * The current level, shared with the callbacks. Its count is the power value matched in
     * updateModeUi.
     */
    LabelCount powerInfo;
    private View rootView;


    /**
     * With no current router nothing is loaded and neither layout is toggled here. The health mode
     * flag, which is set after a successful change, decides whether a cached level is drawn
     * immediately.
     */
    public WifiPowerView(Activity activity, View rootView) {
        this.activity = activity;
        this.rootView = rootView;
        initViews();
        RouterInfo routerInfo = OnlineManager.getCurrentRouterInfo(this.activity);
        if (routerInfo != null) {
            if (PageStore.isHealthMode(this.activity, routerInfo.getMac())) {
                onInitDone();
                loadPowerInfo(true);
            } else {
                showUninitLayout();
                loadPowerInfo(false);
            }
        }
    }

    private void onInitDone() {
    }

    private void loadPowerInfo(boolean isInit) {
        RouterInfo routerInfo = OnlineManager.getCurrentRouterInfo(activity);
        if (routerInfo != null) {
            boolean needFetch = true;
            // Prefers the first device from the router info. Otherwise it reads the power saved
            // under the MAC plus "_power" key, where -1 means nothing was saved. needFetch stays
            // true only when both sources are empty.
            if (routerInfo.getDevices() != null && !routerInfo.getDevices().isEmpty()) {               
                powerInfo = (LabelCount) routerInfo.getDevices().get(0);
                if (isInit) {
                    updateModeUi(powerInfo.getCount());
                }
                needFetch = false;
            } else {
                int savePowerInfo = CacheDataStore.loadInt(activity, routerInfo.getMac() + "_power", -1);
                if (savePowerInfo != -1) {
                    powerInfo = new LabelCount();
                    powerInfo.setCount(savePowerInfo);
                    if (isInit) {
                        updateModeUi(savePowerInfo);
                    }
                    needFetch = false;
                }
            }

            // The loader runs in every case; needFetch only decides whether the callback shows the
            // dialog and error toasts.
            ImageLoadingDialog wifiPowerFetcNetDialog = ImageLoadingDialog.create(activity);
            PowerLevelLoader loader = new PowerLevelLoader(activity);
            loader.execute(new WifiPowerFetchCallback2(this, needFetch, wifiPowerFetcNetDialog, routerInfo, isInit), new String[0]);
        }
    }

    /**
     * Searches within rootView when one was given, otherwise within the activity.
     */
    private View findView(int id) {
        if (rootView != null) {
            return rootView.findViewById(id);
        } else {
            return activity.findViewById(id);
        }
    }

    private void initViews() {
        uninitLayout = findView(R.id.uninit_mode_layout);
        babyLayout = findView(R.id.baby_mode_layout);
        
        healthTips = (TextView) findView(R.id.health_mode_tips);
        healthProgress = (RoundProgressBar) findView(R.id.health_mode_progress);
        // Starting at the maximum shows a full bar until the first call to animateProgress.
        healthProgress.setMax(animDuration);
        healthProgress.setProgress(animDuration);
        radiationValue = (TextView) findView(R.id.wifi_radiation_reduce_value);
        
        lowModeSwitch = (ToggleButton) findView(R.id.id_wifi_power_low_mode_switcher);
        // Set before the listeners are attached, so SwitchCheckedListener does not react to this
        // initial state.
        setSwitchChecked(false);
        lowModeSwitch.setOnTouchListener(new SwitchTouchListener(this));
        lowModeSwitch.setOnCheckedChangeListener(new SwitchCheckedListener(this));
        
        seekBarLayout = (ViewGroup) findView(R.id.wifi_power_seekbar_layout);
        
        seekBar = (SeekBar) findView(R.id.id_wifi_power_seekbar);
        seekBar.setOnSeekBarChangeListener(new SeekBarListener(this));
        // Hidden without animation at startup; SwitchCheckedListener later shows or hides it with
        // animation.
        hideSeekBar(false);
    }

    /**
     * Written by SeekBarListener when a drag starts, and compared against the position at release.
     */
    int lastProgress = 0;


    /**
     * Snaps a seek bar position to the power value of its nearest level: findLevelIndex picks the
     * row and getProgressForLevel returns its value. For example, 80 lies past the midpoint 75, so
     * it maps to row 2 and returns 20.
     */
    int getTargetProgress(int p) {
        int level = findLevelIndex(p);
        int ret = getProgressForLevel(level);
        Logger.debug("HealthWifiPowerView2", "getTargetProgress ret = " + ret + " p = " + p);
        return ret;
    }

    private int getProgressForLevel(int level) {
        // Column 3 is -1 in every row, so this always returns column 1, which is 74, 50 or 20.
        return POWER_LEVELS[level][3] == -1 ? POWER_LEVELS[level][1] : POWER_LEVELS[level][3];
    }

    /**
     * Maps a seek bar progress to the index of the nearest level.
     */
    private int findLevelIndex(int progress) {
        // Returns the first row whose midpoint to the next row is above the progress, or the last
        // row if none is. For example, 30 is not below the first midpoint 25 but is below the
        // second midpoint 75, giving index 1; a progress of 10 gives index 0.
        int count = POWER_LEVELS.length;
        int index = count - 1;
        for(int i = 0; i < count - 1; i++) {
            if (progress < getLevelThreshold(i)) {
                index = i;

                break;
            }
        }

        return index;
    }

    private int getLevelThreshold(int left) {

        // Midpoint between the start of row left and the start of the next row: (50 - 0) / 2 + 0 =
        // 25 for left 0, and (100 - 50) / 2 + 50 = 75 for left 1. left must be below the last
        // index.
        return (POWER_LEVELS[left + 1][0] - POWER_LEVELS[left][0]) / 2 + POWER_LEVELS[left][0];
    }

    final void selectDefaultLevel() {
        // 74 is the level that updateModeUi maps to the first row, at seek bar position 0.
        setWifiPowerLevel(74);
    }

    final void restoreLastLevel() {
        RouterInfo routerInfo = OnlineManager.getCurrentRouterInfo(activity);
        if (routerInfo != null) {
            // Reads the last level saved under the MAC plus "_last_wifi_power" key, defaulting to
            // 74, and applies it with isInit true. On success the uninit layout is shown and the
            // switch ends up unchecked.
            int savePowerInfo = CacheDataStore.loadInt(activity, routerInfo.getMac() + "_last_wifi_power", 74);
            applyLevel(savePowerInfo, true);
        }
    }

    void showSeekBar(boolean animated) {
        // Both methods animate the view returned by DividerUtil.getAnimatedView for the seek bar
        // layout, not the layout itself.
        AppUtils.showView(DividerUtil.getAnimatedView(seekBarLayout), animated);
    }

    void hideSeekBar(boolean animated) {
        AppUtils.hideView(DividerUtil.getAnimatedView(seekBarLayout), animated);
    }

    @Override
    public void onClick(View view) {
        // Maps the three mode buttons to levels 20, 50 and 74; other ids are ignored.
        switch (view.getId()) {
            case R.id.health_mode_baby:
                setWifiPowerLevel(20);
                break;
            case R.id.health_mode_pregnant_woman:
                setWifiPowerLevel(50);
                break;
            case R.id.health_mode_health:
                setWifiPowerLevel(74);
                break;
            default:
                break;
        }
    }

    final void setWifiPowerLevel(int count) {
        applyLevel(count, false);
    }

    /**
     * Without a router or devices nothing is sent: a failure toast appears, and the UI falls back
     * to the uninit layout when isInit is set or no level is known, otherwise to the known level.
     * Otherwise one dialog is shown for the whole chain and passed along until the final step or a
     * failure dismisses it.
     */
    private void applyLevel(int level, boolean isInit) {
        Logger.debug("HealthWifiPowerView2", "doWifiPowerChange level = " + level + " mWifiPowerInfo = " + powerInfo);
        RouterInfo routerInfo = OnlineManager.getCurrentRouterInfo(activity);
        if (routerInfo == null) {
            ToastHelper.showBottomToast(activity, R.string.opt_fail_tips);
            if (isInit || powerInfo == null) {
                showUninitLayout();
            } else {
                updateModeUi(powerInfo.getCount());
            }
            return;
        }
        List<LabelCount> devices = routerInfo.getDevices();
        if (devices == null || devices.isEmpty()) {
            ToastHelper.showBottomToast(activity, R.string.opt_fail_tips);
            if (isInit || powerInfo == null) {
                showUninitLayout();
            } else {
                updateModeUi(powerInfo.getCount());
            }
            return;
        }

        ImageLoadingDialog wifiPowerChangeNetDialog = ImageLoadingDialog.create(activity);
        wifiPowerChangeNetDialog.show();
        changeWifiPowerStep(0, level, devices, isInit, routerInfo, wifiPowerChangeNetDialog);
    }

    /**
     * Each call sends the level to device i, and PowerChangeCallback calls back with i + 1 on
     * success, so devices are updated one after another. Once i reaches the list size, the level
     * is written to powerInfo and every device, saved, health mode is flagged for the MAC, and the
     * UI is updated. applyLevel never passes an empty list.
     */
    final void changeWifiPowerStep(int i, int level, List<LabelCount> devices, boolean isInit, RouterInfo routerInfo, ImageLoadingDialog wifiPowerChangeNetDialog) {
        Logger.debug("HealthWifiPowerView2", "doChangeWifoPower index = " + i + " / " + devices.size());
        // Reaching this point means every device accepted the level, for example i == 2 with two
        // devices.
        if (i >= devices.size()) {
            powerInfo.setCount(level);
            for (LabelCount deviceInfo : devices) {
                deviceInfo.setCount(level);
            }
            OnlineManager.saveRouterInfo(activity, routerInfo);
            // 保存档位
            WifiPowerActivity0_9_0.savePower(this.activity, routerInfo.getMac(), level);
            // isInit is true on the restore-last-level path, which ends on the uninit layout
            // rather than showing a mode.
            if (isInit) {
                showUninitLayout();
            } else {
                updateModeUi(level);
            }

            PageStore.setHealthMode(activity, routerInfo.getMac(), true);

            wifiPowerChangeNetDialog.dismiss();
            
            return;
        }
        // The device label is the id passed to the task, together with the level as a string.
        String deviceId = devices.get(i).getLabel();
        SetRadioPowerTask task = new SetRadioPowerTask(activity);
        task.execute(new PowerChangeCallback(this, i, level, devices, isInit, routerInfo, wifiPowerChangeNetDialog), deviceId, String.valueOf(level));
    }

    /**
     * Each known level sets the tips, the reduction text, the progress fraction and the seek bar
     * stop, then checks the switch, which shows the seek bar through SwitchCheckedListener. For
     * example, 50 animates the bar to 0.4 × 1000 = 400 and moves the seek bar to 50. Any other
     * count falls back to the uninit layout.
     */
    final void updateModeUi(int powerInfo) {
       uninitLayout.setVisibility(View.GONE);
       babyLayout.setVisibility(View.VISIBLE);
       switch (powerInfo) {
            case 74:
                healthTips.setText(R.string.health_mode_tips_health);
                animateProgress(0.6f);
                radiationValue.setText("40");
                seekBar.setProgress(POWER_LEVELS[0][0]);
                setSwitchChecked(true);
                break;
            case 50:
                animateProgress(0.4f);
                radiationValue.setText("60");
                healthTips.setText(R.string.health_mode_tips_pregnant_wonmen);
                seekBar.setProgress(POWER_LEVELS[1][0]);
                setSwitchChecked(true);
                break;
            case 20:
                animateProgress(0.2f);
                radiationValue.setText("80");
                healthTips.setText(R.string.health_mode_tips_baby);
                seekBar.setProgress(POWER_LEVELS[2][0]);
                setSwitchChecked(true);
                break;
            default:
                showUninitLayout();
                break;

        }
    }

    private void animateProgress(float value) {
        // The animation starts from the bar's current value, so each level change sweeps from what
        // is shown. Any running animation is cancelled before the new values are set.
        int cuurent = healthProgress.getProgress();
        int target = (int) (healthProgress.getMax() * value);
        if (progressAnimator == null) {
            progressAnimator = new ValueAnimator();
            progressAnimator.setDuration(animDuration);
        } else {
            progressAnimator.cancel();
        }
        progressAnimator.setIntValues(new int[] {cuurent, target});
        progressAnimator.addUpdateListener(new ProgressUpdateListener3(this));
        progressAnimator.start();
    }

    /**
     * Unchecking the switch here also hides the seek bar with animation through
     * SwitchCheckedListener.
     */
    final void showUninitLayout() {
        uninitLayout.setVisibility(View.VISIBLE);
        babyLayout.setVisibility(View.GONE);
        setSwitchChecked(false);
    }

    private void setSwitchChecked(boolean isChecked) {
        // setChecked is reached only on a real change, and with it SwitchCheckedListener's
        // animated show or hide of the seek bar.
        if (lowModeSwitch.isChecked() != isChecked) {
            lowModeSwitch.setChecked(isChecked);
        }
    }
}
