/*
 * Lets the user set the router's Wi-Fi transmit power with a seek bar, alongside a popup whose arc
 * shows the level and whose dots show the stations' signals. onCreate closes the screen when no
 * router is current. Otherwise it requests the power settings, and WifiPowerLoadCallback stores
 * the first band as powerModel, snaps the bar to the matching stop and starts polling the device
 * list. Releasing the bar at a new spot converts the progress to a target power and sends it;
 * SetPowerCallback then updates the model and snaps the bar again. Polling repeats every ten
 * seconds until the screen finishes.
 */
package com.qihoo.srouter.activity;

import android.app.Activity;
import android.os.Bundle;
import android.net.wifi.WifiManager;
import android.os.Handler;
import android.text.TextUtils;
import android.widget.SeekBar;

import com.qihoo.srouter.R;
import com.qihoo.srouter.activity.view.HeaderView;
import com.qihoo.srouter.activity.view.WifiPowerTipView;
import com.qihoo.srouter.comp.LoadingDialog;
import com.qihoo.srouter.comp.WifiSignal;
import com.qihoo.srouter.comp.WifiSignalPopup;
import com.qihoo.srouter.model.DeviceInfo;
import com.qihoo.srouter.model.LabelCount;
import com.qihoo.srouter.model.RouterInfo;
import com.qihoo.srouter.model.WifiDevice;
import com.qihoo.srouter.model.WifiPowerModel;
import com.qihoo.srouter.task.DeviceListTask;
import com.qihoo.srouter.task.PowerLevelLoader;
import com.qihoo.srouter.task.ResultCallback;
import com.qihoo.srouter.task.SetRadioPowerTask;
import com.qihoo.srouter.util.LogUtil;
import com.qihoo.srouter.util.OnlineManager;
import com.qihoo.srouter.util.ToastHelper;

import java.util.ArrayList;
import java.util.List;

public class WifiPowerActivity extends Activity implements SeekBar.OnSeekBarChangeListener {

    /**
     * Each row is one of six bar stops. Column 0 is the seek-bar progress and column 1 the popup
     * sweep shown there. Column 2 is the highest power that maps back to this stop. Column 3 is
     * the power to send for this stop, or -1 to send the sweep instead. Progress must rise from
     * row to row, because interpolation and midpoints use neighbouring rows.
     */
    private static final int[][] powerLevels = {
        // progress, sweepAngle, threshold, targetProgress
        { 0, 20, 35, -1 },
        { 20, 50, 65, -1 },
        { 40, 75, 80, -1 },
        { 60, 85, 85, -1 },
        { 80, 100, 95, 95 },
        { 100, 120, 100, 100 },
    };

    Activity activity;
    private HeaderView titleBar;
    private WifiSignalPopup signalPopup;
    private WifiPowerTipView tipView;
    private SeekBar seekBar;
    private int startProgress = 0;
    RouterInfo routerInfo;
    WifiPowerModel powerModel;
    Handler handler = new Handler();
    Runnable refreshRunnable = new WifiPowerRefreshRunnable(this);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        activity = this;

        routerInfo = OnlineManager.getCurrentRouterInfo(activity);
        if (routerInfo == null) {
            finish();
        } else {

            loadPowerSettings();

            setContentView(R.layout.activity_wifi_power);
            initViews();
        }
    }

    private void initViews() {
        titleBar = new HeaderView(this);
        titleBar.setTitleRes(R.string.wifi_power_title);

        seekBar = (SeekBar) findViewById(R.id.id_wifi_power_seekbar);
        seekBar.setOnSeekBarChangeListener(this);

        tipView = new WifiPowerTipView(this);
        tipView.setHandlerLabel(R.string.wifi_power_handler_label);
        tipView.setContentText(R.string.wifi_power_content_text);

        signalPopup = (WifiSignalPopup) findViewById(R.id.id_wifi_power_popup);
        // The popup starts at the sweep of the lowest stop, 20, until the real power arrives.
        signalPopup.setLastPerent(powerLevels[0][1]);
        signalPopup.initLayout();
        signalPopup.layoutDots();
    }

    /**
     * Maps the model's power to a stop and moves both the bar and the popup there. For example,
     * power 70 is above the thresholds 35 and 65 but not above 80, so it lands on stop 2: progress
     * 40 and sweep 75.
     */
    final void refreshSeekBar() {
        int index = getProgressForPower(getCurrentProgress());
        seekBar.setProgress(powerLevels[index][0]);
        signalPopup.updatePercent(powerLevels[index][1]);
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        LogUtil.d("WifiPowerActivity", "onProgressChanged, progress = " + progress);
        // Runs both for user drags and for setProgress calls, so the popup follows the bar in
        // either case.
        int percent = getSweepForProgress(progress);
        signalPopup.updatePercent(percent);
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
        // Remembered so that a drag ending where it began sends nothing.
        startProgress = seekBar.getProgress();
        LogUtil.d("WifiPowerActivity", "onStartTrackingTouch, mStartProgress = "
                + startProgress);
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        int progress = seekBar.getProgress();
        LogUtil.d("WifiPowerActivity", "onStopTrackingTouch, current progress = " + progress);
        // Nothing is sent while powerModel is still null, that is, before the settings have loaded
        // or after they failed to load.
        if (progress - startProgress != 0 && powerModel != null) {
            int originPower = getTargetProgress(progress);
            setPower(powerModel.getId(), originPower);
        }
    }

    /**
     * Interpolates linearly between the two stops that surround the progress. Example: progress 30
     * lies between 20 and 40, so delta is (75-50)/20 = 1.25 and the result is 1.25*10+50 = 62.5,
     * cast to 62. Progress 100 is handled by the last pair and gives 120. Only a progress above
     * 100 reaches the last-row branch, which also returns 120.
     */
    private int getSweepForProgress(int progress) {
        int ret = 0;
        int cnt = powerLevels.length;
        for (int i = 0; i < cnt; i++) {
            if (i == cnt - 1) {
                ret = powerLevels[i][1];
            } else if (progress <= powerLevels[i + 1][0]) {
                float delta = (powerLevels[i + 1][1] - powerLevels[i][1])
                        / (float) (powerLevels[i + 1][0] - powerLevels[i][0]);
                ret = (int) (delta * (progress - powerLevels[i][0]) + powerLevels[i][1]);
                break;
            }
        }
        LogUtil.d("WifiPowerActivity", "getSweep ret = " + ret
                + " progress = " + progress);
        return ret;
    }

    /**
     * Returns the index of the first stop whose threshold is at least the power. Powers above 100
     * fall back to the last index, 5.
     */
    private int getProgressForPower(int power) {
        int ret = powerLevels.length - 1;
        int cnt = powerLevels.length;
        for (int i = 0; i < cnt; i++) {
            int threshold = getPowerThreshold(i);
            if (power <= threshold) {
                ret = i;
                break;
            }
        }
        LogUtil.d("WifiPowerActivity", "adjustProgress ret = " + ret
                + " power = " + power);
        return ret;
    }

    private int getPowerThreshold(int index) {
        return powerLevels[index][2];
    }

    /**
     * Requires powerModel to be set; it is read without a null check.
     */
    private int getCurrentProgress() {
        int info = powerModel.getPower();
        LogUtil.d("WifiPowerActivity", "refreshProgress, current = " + info);
        return info;
    }

    /**
     * Picks the first level whose midpoint to the next level is still above the progress. For
     * example, progress 25 is below the midpoint 30 of level 1, so it returns sweep 50. Progress
     * 80 is below 90, so it returns 95. Progress of 90 or more returns 100.
     */
    private int getTargetProgress(int progress) {
        int ret = powerLevels[powerLevels.length - 1][3];
        int cnt = powerLevels.length;
        for (int i = 0; i < cnt - 1; i++) {
            int t = getMidpoint(i);
            if (progress >= t) {
                // past this level's midpoint, check the next level
                continue;
            }
            if (powerLevels[i][3] == -1) {
                ret = powerLevels[i][1];
            } else {
                ret = powerLevels[i][3];
            }
            break;
        }
        LogUtil.d("WifiPowerActivity", "getTargetProgress ret = " + ret + " p = " + progress);
        return ret;
    }

    /**
     * Integer halfway point between a stop and the next one; for example, index 4 gives
     * (100-80)/2+80 = 90. The index must be below the last row.
     */
    private int getMidpoint(int index) {
        int mid = (powerLevels[index + 1][0] - powerLevels[index][0]) / 2
                + powerLevels[index][0];
        return mid;
    }

    /**
     * id is the band id held in powerModel. SetPowerCallback closes the dialog.
     */
    private void setPower(String id, int power) {

        final LoadingDialog loadDialog = LoadingDialog.show(this);

        // set power
        SetRadioPowerTask request = new SetRadioPowerTask(this);
        request.execute(new SetPowerCallback(this, loadDialog, power), id, String.valueOf(power));
    }

    @Override
    public void onBackPressed() {
        // The tip view gets the back press first; the screen only closes when the tip view does
        // not consume it.
        if (!tipView.handleBackPressed()) {
            super.onBackPressed();
        }
    }

    /**
     * Called once by WifiPowerLoadCallback and then on each poll by WifiPowerRefreshRunnable. Each
     * call starts a new DeviceListTask answered by WifiSignalCallback.
     */
    public void loadWifiList() {
        DeviceListTask request = new DeviceListTask(activity);
        request.execute(new WifiSignalCallback(this), new String[0]);
    }

    public void showWifiSignals(List<WifiDevice> wifiDevices) {
        // An empty list leaves the popup's current signal dots as they were.
        if (wifiDevices.isEmpty()) {
            return;
        }

        // At most 12 items are filled. The popup is assumed to hold that many WifiSignal
        // children in order.
        int childCnt = wifiDevices.size() < 12 ? wifiDevices.size() : 12;

        for (int i = 0; i < childCnt; i++) {
            WifiDevice device = wifiDevices.get(i);
            WifiSignal item = (WifiSignal) signalPopup.getChildAt(i);
            item.setTag(device.getId());
            int rssi = device.getSignal();
            LogUtil.d("WifiPowerActivity", "child = " + i + ", signal = " + rssi);
            // Android's calculateSignalLevel sorts the RSSI into one of 4 levels, 0 to 3, which
            // becomes the child's drawable level.
            int level = WifiManager.calculateSignalLevel(rssi, 4);
            item.setDrawableLevel(level);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Removes the pending poll so no further device list is requested. A reply already on its
        // way returns early because the activity is finishing.
        handler.removeCallbacks(refreshRunnable);
    }

    private void loadPowerSettings() {
        // WifiPowerLoadCallback closes this dialog whatever the outcome.
        final LoadingDialog dialogHelper = LoadingDialog.show(activity);
        PowerLevelLoader request = new PowerLevelLoader(activity);
        request.execute(new WifiPowerLoadCallback(this, dialogHelper), new String[0]);
    }
}

/**
 * Asks for the stations' signal strengths again; posted by WifiSignalCallback after each answer.
 */
class WifiPowerRefreshRunnable implements Runnable {
    final WifiPowerActivity activity;

    WifiPowerRefreshRunnable(WifiPowerActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        activity.loadWifiList();
    }
}

/**
 * The first band of the router's answer becomes the power model: its freq is the id a set sends
 * back, its power places the bar. Then the stations' signals are asked for.
 */
class WifiPowerLoadCallback extends ResultCallback<List<LabelCount>> {
    final WifiPowerActivity activity;
    final LoadingDialog dialog;

    WifiPowerLoadCallback(WifiPowerActivity activity, LoadingDialog dialog) {
        this.activity = activity;
        this.dialog = dialog;
    }

    @Override
    public void parseResponse(int code, String msg, List<LabelCount> bands) {
        dialog.dismiss();
        // Only the first band is used. On a failure, a null list or an empty list, powerModel
        // stays null, so the bar sends nothing and signal polling never starts. The toast shows
        // the server's message if there is one, otherwise a fixed text.
        if (code == 0 && bands != null && !bands.isEmpty()) {
            LabelCount band = bands.get(0);
            activity.powerModel = new WifiPowerModel(band.getLabel(), band.getCount());
            activity.refreshSeekBar();
            activity.loadWifiList();
        } else {
            ToastHelper.showBottomToast(activity, TextUtils.isEmpty(msg) ? activity.getString(R.string.wifi_power_fetch_fail) : msg);
        }
    }
}

/**
 * On success the sent power becomes the model's power; either way the bar snaps to the model.
 */
class SetPowerCallback extends ResultCallback {
    final WifiPowerActivity activity;
    final LoadingDialog dialog;
    final int power;

    SetPowerCallback(WifiPowerActivity activity, LoadingDialog dialog, int power) {
        this.activity = activity;
        this.dialog = dialog;
        this.power = power;
    }

    @Override
    public void parseResponse(int code, String msg, Object data) {
        dialog.dismiss();
        if (code == 0) {
            // Keeps the id of the old model. The power is the target that was sent, for example 95
            // after a release at progress 80, not the bar progress itself.
            activity.powerModel = new WifiPowerModel(activity.powerModel.getId(), power);
            ToastHelper.showBottomToast(activity, R.string.opt_success_tips);
        } else {
            ToastHelper.showBottomToast(activity, TextUtils.isEmpty(msg) ? activity.getString(R.string.opt_fail_tips) : msg);
        }
        // After a failure this moves the bar back to the stop for the unchanged power, which
        // undoes the drag.
        activity.refreshSeekBar();
    }
}

/**
 * Shows the signal the router sees from each Wi-Fi station, then asks again after
 * REFRESH_MILLIS while the screen lives.
 */
class WifiSignalCallback extends ResultCallback<List<DeviceInfo>> {
    static final long REFRESH_MILLIS = 10000L;
    final WifiPowerActivity activity;

    WifiSignalCallback(WifiPowerActivity activity) {
        this.activity = activity;
    }

    @Override
    public void parseResponse(int code, String msg, List<DeviceInfo> devices) {
        // Once the screen is finishing, nothing is shown and no new poll is posted.
        if (activity.isFinishing()) {
            return;
        }
        if (code == 0 && devices != null) {
            List<WifiDevice> stations = new ArrayList<WifiDevice>();
            for (DeviceInfo device : devices) {
                // Only devices reporting isWifi are kept, each as a WifiDevice built from its MAC
                // and connect point.
                if (device.isWifi()) {
                    stations.add(new WifiDevice(device.getDeviceMac(), device.getConnectPoint()));
                }
            }
            activity.showWifiSignals(stations);
        }
        // Posted after failed replies too, so polling continues every 10 seconds until the screen
        // finishes.
        activity.handler.postDelayed(activity.refreshRunnable, REFRESH_MILLIS);
    }
}
