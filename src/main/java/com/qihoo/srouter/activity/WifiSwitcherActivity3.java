/*
 * Screen for the router's scheduled Wi-Fi on/off times, keyed to the router that is currently
 * online. onCreate loads cached times and the timer switch state from per-router keys, shows them,
 * then asks the router for the live timer status. Tapping the open or close row opens the time
 * drawer in mode 1 or 2. The chosen time is checked against both stored times before a
 * SetWifiTimerTask is sent. openTime and closeTime hold the raw "HH:mm" strings, and formatTime
 * turns them into display text for the current 12- or 24-hour setting.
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
import com.qihoo.srouter.activity.view.HeaderView;
import com.qihoo.srouter.activity.view.SafeTipsPopup;
import com.qihoo.srouter.activity.view.TimeItem;
import com.qihoo.srouter.activity.view.TimePickerWheels;
import com.qihoo.srouter.activity.view.WifiPowerView;
import com.qihoo.srouter.activity.view.WifiSwitcherTimerDrawer;
import com.qihoo.srouter.activity.view.WifiSwitcherView;
import com.qihoo.srouter.comp.AlertDialogHelper;
import com.qihoo.srouter.comp.ImageLoadingDialog;
import com.qihoo.srouter.ex.cache.CacheDataStore;
import com.qihoo.srouter.ex.cache.PageStore;
import com.qihoo.srouter.model.RouterInfo;
import com.qihoo.srouter.task.CloseWifiTimerTask;
import com.qihoo.srouter.task.SetWifiTimerTask;
import com.qihoo.srouter.task.WifiTimerStatusTask;
import com.qihoo.srouter.util.AppUtils;
import com.qihoo.srouter.util.DividerUtil;
import com.qihoo.srouter.util.OnlineManager;
import com.qihoo.srouter.util.ToastHelper;
import com.qihoo.srouter.reflect.PopupWindowHelper;

public class WifiSwitcherActivity3 extends BaseActivity
        implements View.OnClickListener {

    private HeaderView titleBar;
    private WifiSwitcherView toolbar;

    private TextView openTimerText;
    private TextView closeTimerText;

    /**
     * Time drawer shared by the open and close rows. The mode set by selectTimeSlot decides which
     * time it edits, and formatTime also reads hour labels from it.
     */
    WifiSwitcherTimerDrawer timeSetManager;
    private WifiPowerView timePicker;

    boolean loadingFlag;
    boolean pendingClose;
    boolean dialogShown;
    boolean syncing;

    ToggleButton timerSwitch;
    private ViewGroup timeSetLayout;

    /**
     * Captured once in onCreate. Changing the system clock format while the screen is open does
     * not reformat the times.
     */
    private boolean is24Hour;

    private RouterInfo routerInfo;
    /**
     * Set to this in onCreate and used wherever a Context or BaseActivity is needed, including by
     * the package's callback classes.
     */
    BaseActivity activity;

    @Override
    public boolean isSlideBackStyle() {
        return false;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The window style is applied before super.onCreate, so it is in place before any content
        // is set.
        PopupWindowHelper.applyWindowStyle(getWindow());
        super.onCreate(savedInstanceState);

        this.activity = this;
        routerInfo = OnlineManager.getCurrentRouterInfo(activity);

        // Without a current router there are no per-router keys to read, so the screen closes
        // before any view is built.
        if (routerInfo == null) {
            finish();
            return;
        }

        is24Hour = DateFormat.is24HourFormat(activity);
        setContentView(R.layout.activity_wifiswitcher3);
        // initViews must run before loadTimerSettings, because loading needs timerSwitch and the
        // two text views. In 12-hour mode formatTime also needs timeSetManager.
        initViews();

        loadTimerSettings();
    }

    /**
     * Shows the tips popup under the title icon only until it has been seen once. The seen flag is
     * set after show(), so if show() throws, the exception is swallowed and the popup is tried
     * again next time.
     */
    final void showTipDialog() {
        if (!PageStore.isHealthModeGuide(activity)) {
            try {
                new SafeTipsPopup(activity, 8).show(titleBar.getIconLayout());
                PageStore.setHealthModeGuide(activity, true);
            } catch (Exception e) {

            }
        }
    }

    @Override
    protected void onStart() {
        super.onStart();

        // Posting to the layout defers the refresh until the view has been attached and laid out.
        timeSetLayout.post(new WifiSwitcher3RefreshTask(this));
    }

    private void initViews() {

        toolbar = new WifiSwitcherView(this, null);

        titleBar = new HeaderView(this);
        titleBar.setTitleRes(R.string.wifiswitcher3_title);
        titleBar.showRightButtons();
        titleBar.setBtnIcon(getResources().getDrawable(R.drawable.ic_topbar_tips));
        titleBar.setIconClickListener(new WifiSwitcher3ToolbarClickListener(this));

        openTimerText = (TextView) findViewById(R.id.id_wifiswitcher_open_switcher_timer_text);
        closeTimerText = (TextView) findViewById(R.id.id_wifiswitcher_close_switcher_timer_text);

        findViewById(R.id.id_wifiswitcher_open_switcher_layout).setOnClickListener(this);
        findViewById(R.id.id_wifiswitcher_close_switcher_layout).setOnClickListener(this);

        timerSwitch = (ToggleButton) findViewById(R.id.id_wifiswitcher_timer_switcher);
        // The switch gets both a touch listener and a checked-change listener. Any setChecked
        // call, including those in loadTimerSettings, also reaches the checked-change listener
        // when the state actually changes.
        timerSwitch.setOnTouchListener(new WifiSwitcher3TouchListener(this));
        timerSwitch.setOnCheckedChangeListener(new WifiSwitcher3CheckedListener(this));

        timeSetLayout = (ViewGroup) findViewById(R.id.wifiswitcher_time_set_layout);

        timeSetManager = new WifiSwitcherTimerDrawer(activity);
        timePicker = new WifiPowerView(activity, null);
        // The time-setting area starts with the flag false.
        setTimeSetShown(false);
    }

    /**
     * Passes the flag to AppUtils.showView for the time-setting layout's animated child.
     */
    void setTimeSetEnabled(boolean visible) {
        AppUtils.showView(DividerUtil.getAnimatedView(timeSetLayout), visible);
    }

    /**
     * Passes the flag to AppUtils.hideView for the same animated child; both methods act on the
     * view returned by DividerUtil.getAnimatedView.
     */
    void setTimeSetShown(boolean shown) {
        AppUtils.hideView(DividerUtil.getAnimatedView(timeSetLayout), shown);
    }

    /**
     * Raw "HH:mm" values. They are written only by showOpenTime and showCloseTime and stay null
     * until one of those runs.
     */
    private String openTime;
    private String closeTime;

    private String getOpenTime() {
        return openTime;
    }

    private String getCloseTime() {
        return closeTime;
    }

    /**
     * Logged-in users save straight away. Otherwise a confirm dialog appears, and its login
     * listener decides what happens next; nothing is saved here.
     */
    final void ensureLoggedIn() {
        if (OnlineManager.isUserLoggedIn(activity)) {
            saveSwitchTimes();
        } else {
            AlertDialogHelper.showConfirm(activity,
                    activity.getString(R.string.dialog_title_notify),
                    activity.getString(R.string.dialog_need_login),
                    new WifiSwitcher3LoginListener(this), null);
        }
    }

    /**
     * Sends the open time with mode "1". The close time is passed into the callback, not the
     * request, so the callback receives both values.
     */
    private void saveSwitchTimes() {

        String onTime = getOpenTime();
        String offTime = getCloseTime();

        final ImageLoadingDialog dlg = ImageLoadingDialog.create(activity);
        final String offTimeN = offTime;

        new SetWifiTimerTask(activity).execute(new WifiSwitcher3OpenCallback(this,
                dlg, offTimeN), String.valueOf("1"), onTime);
    }

    /**
     * Sends a CloseWifiTimerTask with argument "1". The progress dialog is handed to the callback,
     * which is expected to show and dismiss it.
     */
    final void syncTimerSwitch() {
        final ImageLoadingDialog dlg = ImageLoadingDialog.create(activity);

        new CloseWifiTimerTask(activity).execute(new WifiSwitcher3CloseCallback(this,
                dlg), String.valueOf("1"));
    }

    /**
     * Fallback used when either cached time is missing: open at 07:00 and close at 23:00.
     */
    private void setDefaultTimes() {
        showOpenTime("07:00");
        showCloseTime("23:00");
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.id_wifiswitcher_open_switcher_layout) {
            // Mode 1 edits the open time and mode 2 the close time. validateTime and
            // saveTimeSetting use the same numbering.
            selectTimeSlot(1);
        } else if (id == R.id.id_wifiswitcher_close_switcher_layout) {
            selectTimeSlot(2);
        }
    }

    /**
     * Puts the drawer into the given mode and shows it. The drawer is preset to the current time
     * for that mode only when one is stored.
     */
    private void selectTimeSlot(int mode) {
        timeSetManager.setOpenState(mode);
        timeSetManager.show();

        String time;
        if (mode == 1) {
            time = getOpenTime();
        } else {
            time = getCloseTime();
        }

        if (!TextUtils.isEmpty(time)) {
            timeSetManager.setTimeFromText(time);
        }
    }

    /**
     * Returns true only for a time that is new and does not clash. Picking the current value for
     * this mode hides the drawer and returns false without a toast. Picking the other mode's value
     * shows a toast and returns false. Example: open 07:00, close 23:00; choosing 23:00 as the
     * open time shows the open-time-invalid toast.
     */
    private boolean validateTime(int mode, String time) {
        String toastMsg = null;
        if (mode == 1) {
            // equalsIgnoreCase returns false for a null stored time, so an unset time never
            // matches.
            if (time.equalsIgnoreCase(getOpenTime())) {
                timeSetManager.hide();
                return false;
            }
            if (time.equalsIgnoreCase(getCloseTime())) {
                toastMsg = getString(R.string.wifi_swicher_open_time_set_invalid);
            }
        } else {
            if (time.equalsIgnoreCase(getCloseTime())) {
                timeSetManager.hide();
                return false;
            }
            if (time.equalsIgnoreCase(getOpenTime())) {
                toastMsg = getString(R.string.wifi_swicher_close_time_set_invalid);
            }
        }

        boolean result;
        if (!TextUtils.isEmpty(toastMsg)) {
            ToastHelper.showBottomToast(activity, toastMsg);
            result = false;
        } else {
            result = true;
        }

        return result;
    }

    /**
     * The request is built only after validation passes. The mode goes as a string, for example 2
     * becomes "2", followed by the chosen time. The callback gets the time and mode so it can
     * store and show the result.
     */
    public void saveTimeSetting(final int mode, String timStr) {

        if (!validateTime(mode, timStr)) {
            return;
        }

        final String timeStr = timStr;

        final ImageLoadingDialog dlg = ImageLoadingDialog.create(activity);
        new SetWifiTimerTask(activity).
                execute(new WifiSwitcher3SetTimeCallback(this,
                        dlg, timeStr, mode), String.valueOf(mode), timeStr);
    }

    void showOpenTime(String time) {
        // The raw value is stored even when it cannot be formatted. In that case the label keeps
        // its previous text.
        this.openTime = time;

        String showTimeTxt = formatTime(time);
        if (!TextUtils.isEmpty(showTimeTxt)) {
            openTimerText.setText(showTimeTxt);
        }
    }

    /**
     * Returns null unless the text splits on ":" into at least two parts; callers treat null or
     * empty as "leave the label". In 24-hour mode the input is returned unchanged, e.g. "23:00".
     * Otherwise the hour is parsed, an am/pm label is chosen from TimePickerWheels.isPm, the hour
     * is converted with to12Hour, and the drawer's column text for that hour is joined as "label
     * hour:minutes".
     */
    private String formatTime(String ttt) {
        String showString;
        String[] times = ttt.split(":");

        String[] timeShows;
        String timeAm;
        // split never returns null, so the length test is the check that matters. "2300" gives a
        // single part and leads to null.
        if (times != null && times.length > 1) {
            if (!is24Hour) {
                int hour = WifiSwitcherTimerDrawer.parseTimeField(times[0]);
                boolean isAm = TimePickerWheels.isPm(hour);
                timeAm = getString(isAm ?
                        R.string.time_picker_am : R.string.time_picker_pm);

                hour = TimePickerWheels.to12Hour(hour);
                TimeItem hourCell = timeSetManager.getPickerColumn(hour);
                timeShows = new String[]{hourCell.longText, times[1]};
                showString = (timeAm + " " + timeShows[0] + ":" + timeShows[1]);
            } else {
                showString = ttt;
            }
        } else {
            showString = null;
        }

        return showString;
    }

    final void showCloseTime(String time) {
        this.closeTime = time;

        String showTimeTxt = formatTime(time);
        if (!TextUtils.isEmpty(showTimeTxt)) {
            closeTimerText.setText(showTimeTxt);
        }
    }

    /**
     * Cached values come from keys prefixed with the current router id, so each router keeps its
     * own schedule. The cache is shown first and the router is then queried, so the screen has
     * content before the network reply arrives.
     */
    private void loadTimerSettings() {
        String openTime = getTimerPref("_on_time");
        String closeTime = getTimerPref("_off_time");
        String switcher = getTimerPref("_wifi_switcher");

        if (!TextUtils.isEmpty(switcher)) {
            // Only the exact string "1" turns the switch on. A missing value or any other value
            // leaves it off.
            if ("1".equals(switcher)) {
                timerSwitch.setChecked(true);
            } else {
                timerSwitch.setChecked(false);
            }
        } else {
            timerSwitch.setChecked(false);
        }

        // If either time is missing, both defaults are used, so a lone cached open or close time
        // is ignored.
        if (TextUtils.isEmpty(openTime) || TextUtils.isEmpty(closeTime)) {
            setDefaultTimes();
        } else {
            showOpenTime(openTime);
            showCloseTime(closeTime);
        }

        WifiTimerStatusTask task = new WifiTimerStatusTask(activity);
        task.execute(new WifiSwitcher3StatusCallback(this));
    }

    @Override
    public void onBackPressed() {
        // When hide() returns true, the back press only closes the time drawer and the activity
        // stays open.
        if (timeSetManager.hide()) {
            //don't call super.onBackPressed
        } else {
            super.onBackPressed();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    /**
     * The key is the router id followed by the suffix, for example id "R1" and "_on_time" give
     * "R1_on_time". routerInfo must be non-null, which onCreate ensures before any view exists.
     */
    void saveTimerPref(String name, String value) {
        CacheDataStore.saveString(activity, (routerInfo.getRouterId()+name), value);
    }

    private String getTimerPref(String name) {
        return CacheDataStore.loadString(activity, (routerInfo.getRouterId()+name));
    }

}
