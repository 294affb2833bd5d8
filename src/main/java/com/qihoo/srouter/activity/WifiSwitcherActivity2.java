/*
 * Runs a single on/off schedule that opens and closes the router's Wi-Fi at two set times.
 * onCreate finishes when there is no router, records whether the device uses 24-hour time, wires
 * the views, and loads cached toggle state and times. It then asks the server for timer state
 * through SwitchStateCallback2. openTime and closeTime hold the raw time strings used for requests
 * and the picker. The two labels show them formatted for 12- or 24-hour display. onToggleClicked
 * checks login and sends SetWifiTimerTask; queryTimerState sends CloseWifiTimerTask. onStart posts
 * a one-time guide tip.
 */
package com.qihoo.srouter.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.text.format.DateFormat;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.qihoo.srouter.R;
import com.qihoo.srouter.activity.view.HealthWifiPowerView;
import com.qihoo.srouter.activity.view.HeaderView;
import com.qihoo.srouter.activity.view.SafeTipsPopup;
import com.qihoo.srouter.activity.view.TimeItem;
import com.qihoo.srouter.activity.view.TimePickerWheels;
import com.qihoo.srouter.activity.view.WifiSwitcherTimerDrawer;
import com.qihoo.srouter.activity.view.WifiSwitcherView;
import com.qihoo.srouter.comp.AlertDialogHelper;
import com.qihoo.srouter.comp.ImageLoadingDialog;
import com.qihoo.srouter.ex.cache.CacheDataStore;
import com.qihoo.srouter.ex.cache.PageStore;
import com.qihoo.srouter.model.RouterInfo;
import com.qihoo.srouter.task.CloseWifiTimerTask;
import com.qihoo.srouter.task.QueryWifiTimerTask;
import com.qihoo.srouter.task.SetWifiTimerTask;
import com.qihoo.srouter.util.AppUtils;
import com.qihoo.srouter.util.DividerUtil;
import com.qihoo.srouter.util.OnlineManager;
import com.qihoo.srouter.reflect.PopupWindowHelper;

public class WifiSwitcherActivity2 extends BaseActivity implements View.OnClickListener {


    RouterInfo routerInfo;
    BaseActivity activity;

    boolean openEnabled;
    boolean closeEnabled;

    boolean switchBusy;

    private WifiSwitcherView loadingView;

    /**
     * Raw strings as last passed to applyOpenTime and applyCloseTime. The picker and requests use
     * these, not the label text.
     */
    private String openTime;
    private String closeTime;

    private TextView closeTimerText;
    private TextView openTimerText;
    private WifiSwitcherTimerDrawer timerSchedule;

    private HeaderView titleBar;

    private ViewGroup timeSetLayout;

    ToggleButton timerToggle;

    private boolean is24HourFormat;

    public WifiSwitcherActivity2() {

    }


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
        // Read before initViews and loadSavedTimes, so formatTime has the right mode when the
        // first times are shown.
        is24HourFormat = DateFormat.is24HourFormat(activity);
        setContentView(R.layout.activity_wifiswitcher2);
        initViews();
        loadSavedTimes();
    }

    final void showTipOnce() {
        // The guide flag is set only after show returns. If the popup throws, the flag stays unset
        // and the tip is tried again on a later start.
        if (!PageStore.isHealthModeGuide(activity)) {
            try {
                SafeTipsPopup tip = new SafeTipsPopup(activity, 8);
                tip.show(titleBar.getIconLayout());
                PageStore.setHealthModeGuide(activity, true);
            } catch (Exception ignore) {
            }
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Posted to timeSetLayout's queue, so the tip runs after onStart returns rather than
        // inside it.
        timeSetLayout.post(new TipRunnable(this));
    }

    private void initViews() {
        loadingView = new WifiSwitcherView(activity, null);
        titleBar = new HeaderView(this);
        titleBar.setTitleRes(R.string.wifiswitcher2_title);

        titleBar.showRightButtons();
        titleBar.setBtnIcon(getResources().getDrawable(R.drawable.ic_topbar_tips));
        titleBar.setIconClickListener(new TipClickListener(this));

        openTimerText = (TextView) findViewById(R.id.id_wifiswitcher_open_switcher_timer_text);
        closeTimerText = (TextView) findViewById(R.id.id_wifiswitcher_close_switcher_timer_text);
        findViewById(R.id.id_wifiswitcher_open_switcher_layout).setOnClickListener(this);
        findViewById(R.id.id_wifiswitcher_close_switcher_layout).setOnClickListener(this);

        timerToggle = (ToggleButton) findViewById(R.id.id_wifiswitcher_timer_switcher);
        timerToggle.setOnTouchListener(new ToggleTouchListener(this));
        timerToggle.setOnCheckedChangeListener(new CheckChangeListener(this));

        timeSetLayout = (ViewGroup) findViewById(R.id.wifiswitcher_time_set_layout);

        timerSchedule = new WifiSwitcherTimerDrawer(activity);

        routePicker = new HealthWifiPowerView(activity, null);

        // setToggleEnabled and setTimeSetLayoutEnabled act on the same view from
        // DividerUtil.getAnimatedView, one through showView and one through hideView.
        setTimeSetLayoutEnabled(false);
    }


    void setToggleEnabled(boolean isToggleEnabled) {
        View v = DividerUtil.getAnimatedView(timeSetLayout);
        AppUtils.showView(v, isToggleEnabled);
    }

    void setTimeSetLayoutEnabled(boolean isTimeSetEnabled) {
        View v = DividerUtil.getAnimatedView(timeSetLayout);
        AppUtils.hideView(v, isTimeSetEnabled);
    }

    private String getOpenTime() {
        return openTime;
    }

    private String getCloseTime() {
        return closeTime;
    }

    final void onToggleClicked() {
        // Without a login, a confirm dialog offers WifiSwitcher2LoginListener instead of sending
        // anything.
        if (OnlineManager.isUserLoggedIn(activity)) {
            requestTimerSync();
        } else {
            AlertDialogHelper.showConfirm(activity,
                    activity.getString(R.string.dialog_title_notify),
                    activity.getString(R.string.dialog_need_login),
                    new WifiSwitcher2LoginListener(this), null);
        }
    }

    private void requestTimerSync() {
        String openTime = getOpenTime();
        String closeTime = getCloseTime();
        ImageLoadingDialog dialog = ImageLoadingDialog.create(activity);
        // Sends "1" with the open time; the close time goes to WifiSwitcher2OpenCallback with the
        // dialog.
        new SetWifiTimerTask(activity)
                .request(new WifiSwitcher2OpenCallback(this, dialog, closeTime),
                        String.valueOf("1"),
                        openTime);
    }

    final void queryTimerState() {
        ImageLoadingDialog dialog = ImageLoadingDialog.create(activity);
        // Sends "1" to CloseWifiTimerTask; WifiSwitcher2CloseCallback receives the dialog.
        new CloseWifiTimerTask(activity)
                .request(new WifiSwitcher2CloseCallback(this, dialog),
                        String.valueOf("1"));
    }

    private void setDefaultTimes() {
        applyOpenTime("07:00");
        applyCloseTime("23:00");
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.id_wifiswitcher_open_switcher_layout) {
            onSlotClicked(1);
        } else if (id == R.id.id_wifiswitcher_close_switcher_layout) {
            onSlotClicked(2);
        }
    }

    /**
     * Opens the picker for slot 1 (open) or 2 (close) whatever the toggle state is, preloading the
     * stored raw time when it is non-empty.
     */
    private void onSlotClicked(int state) {
        timerSchedule.setOpenState(state);
        timerSchedule.show();
        String time = null;
        if (state == 1) {
            time = getOpenTime();
        } else {
            time = getCloseTime();
        }
        if (!TextUtils.isEmpty(time)) {
            timerSchedule.setTimeFromText(time);
        }
    }

    void applyOpenTime(String openTime) {
        // The raw value is stored even when formatting fails. In that case the label keeps its
        // previous text.
        this.openTime = openTime;
        String time = formatTime(openTime);
        if (!TextUtils.isEmpty(time)) {
            openTimerText.setText(time);
        }
    }

    private String formatTime(String time) {
        // time must be non-null. Without a ':' the split has one part and null is returned, e.g.
        // "0700".
        String[] split = time.split(":");
        if (split == null || split.length <= 1) {
            return null;
        }
        if (!is24HourFormat) {
            // In 12-hour mode the hour is parsed and goes through TimePickerWheels.isPm and
            // to12Hour. The result is the chosen label, the picker column's longText, ':' and the
            // minute part unchanged. For "07:30" the minutes stay "30".
            int hour = WifiSwitcherTimerDrawer.parseTimeField(split[0]);
            int offset = TimePickerWheels.isPm(hour) ?
                    R.string.time_picker_am : R.string.time_picker_pm;
            int hour12 = TimePickerWheels.to12Hour(hour);
            TimeItem hourTime = timerSchedule.getPickerColumn(hour12);
            return getString(offset) + " " + hourTime.longText + ":" + split[1];
        }
        return time;
    }

    final void applyCloseTime(String closeTime) {
        this.closeTime = closeTime;
        String time = formatTime(closeTime);
        if (!TextUtils.isEmpty(time)) {
            closeTimerText.setText(time);
        }
    }

    private void loadSavedTimes() {
        String openTime = loadTimer("_on_time");
        String closeTime = loadTimer("_off_time");
        String schedule = loadTimer("_wifi_switcher");
        // The toggle is checked only when the saved value is exactly "1"; a missing or other value
        // leaves it unchecked.
        if(!TextUtils.isEmpty(schedule)) {
            if ("1".equals(schedule)) {
                timerToggle.setChecked(true);
            } else {
                timerToggle.setChecked(false);
            }
        } else {
            timerToggle.setChecked(false);
        }

        // Both saved times must exist; if either is missing, both fall back to 07:00 and 23:00.
        if (!TextUtils.isEmpty(openTime) && !TextUtils.isEmpty(closeTime)) {
            applyOpenTime(openTime);
            applyCloseTime(closeTime);
        } else {
            setDefaultTimes();
        }
        new QueryWifiTimerTask(activity).request(new SwitchStateCallback2(this), new String[0]);
    }

    @Override
    public void onBackPressed() {
        // A showing drawer is hidden first; back only leaves the screen when hide returns false.
        if (!timerSchedule.hide()) {
            super.onBackPressed();
        }
    }

    @Override
    public boolean isSlideBackStyle() {
        // Returns false here, while WifiSwitcherActivity returns true.
        return false;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    /**
     * 保存定时器和时间到sp文件
     */
    final void saveTimer(String key, String value) {
        // Keys are per router: the router MAC followed by the suffix.
        CacheDataStore.saveString(activity, routerInfo.getMac() + key, value);
    }

    private String loadTimer(String key) {
        // Reads the same MAC-prefixed keys that saveTimer writes.
        return CacheDataStore.loadString(activity, routerInfo.getMac() + key);
    }

    HealthWifiPowerView routePicker;


}
