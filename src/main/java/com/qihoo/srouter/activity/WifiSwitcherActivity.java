/*
 * Lets the user turn the router's Wi-Fi on or off and enable timed open and close. onCreate
 * finishes the screen when there is no router. Otherwise it inflates the views, asks the server
 * for the Wi-Fi state, shows cached timer values, asks the server for timer state, and registers a
 * refresh receiver that onDestroy unregisters. The main button checks login, may ask for
 * confirmation, and sends WifiControlTask. applySwitchResult stores the new status and redraws.
 * Tapping a timer icon enables it through SetWifiTimerTask or disables it through
 * CloseWifiTimerTask. Tapping a row opens WifiTimerDrawer only when that timer is enabled. Timer
 * values are cached per router MAC in CacheDataStore.
 */
package com.qihoo.srouter.activity;

import android.content.BroadcastReceiver;
import android.content.IntentFilter;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.qihoo.srouter.R;
import com.qihoo.srouter.activity.view.AnimatedView;
import com.qihoo.srouter.activity.view.HeaderView;
import com.qihoo.srouter.activity.view.WifiTimerDrawer;
import com.qihoo.srouter.comp.AlertDialogHelper;
import com.qihoo.srouter.comp.ImageLoadingDialog;
import com.qihoo.srouter.ex.cache.CacheDataStore;
import com.qihoo.srouter.ex.cache.RouterPrefs;
import com.qihoo.srouter.model.RouterInfo;
import com.qihoo.srouter.task.CloseWifiTimerTask;
import com.qihoo.srouter.task.QueryWifiStateTask;
import com.qihoo.srouter.task.QueryWifiTimerTask;
import com.qihoo.srouter.task.SetWifiTimerTask;
import com.qihoo.srouter.task.WifiControlTask;
import com.qihoo.srouter.util.OnlineManager;
import com.qihoo.srouter.reflect.PopupWindowHelper;

/**
 * Wi-Fi on/off switch plus scheduled open and close times. routerInfo Wi-Fi status 1 means Wi-Fi is on.
 * A timer drawable level of 1 means that timer is enabled and 0 means disabled.
 */
public class WifiSwitcherActivity extends BaseActivity implements View.OnClickListener {


    private HeaderView titleBar;
    private ImageView openSwitchImage;
    private ImageView closeSwitchImage;
    private Button startButton;

    private Drawable openDrawable;
    private Drawable closeDrawable;

    private View waitingLogo;
    /**
     * Created in the constructor and registered for the refresh-switcher action in onCreate.
     */
    BroadcastReceiver refreshReceiver;
    TextView closeTimerText;
    TextView openTimerText;
    WifiTimerDrawer timerSchedule;
    RouterInfo routerInfo;
    BaseActivity activity;

    /**
     * Set true only by refreshPendingState, after the switch state has been redrawn.
     */
    boolean refreshPending;
    boolean openEnabled;
    boolean closeEnabled;


    private AnimatedView switchAnimation;

    public WifiSwitcherActivity() {
        refreshReceiver = new RefreshReceiver(this);
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        PopupWindowHelper.applyWindowStyle(getWindow());
        super.onCreate(savedInstanceState);
        activity = this;
        routerInfo = OnlineManager.getCurrentRouterInfo(activity);
        // Prefs keys use routerInfo.getMac(), so the screen closes without inflating when
        // there is no router. onDestroy null-checks switchAnimation for this path.
        if (routerInfo == null) {
            finish();
            return;
        }
        setContentView(R.layout.activity_wifiswitcher);
        initViews();
        loadSchedule();
        loadSavedTimes();
        registerRefreshReceiver();
    }

    private void registerRefreshReceiver() {
        IntentFilter filter = new IntentFilter("com.qihoo.srouter.ACTION_REFRESH_PART_NOTIFICATION_SWITHER");
        // Registration errors are swallowed. Unregistering also swallows errors, which covers
        // onDestroy after an early finish, when the receiver was never registered.
        try {
            registerReceiver(refreshReceiver, filter);
        } catch (Exception e) {
        }
    }

    private void unregisterRefreshReceiver() {
        try {
            unregisterReceiver(refreshReceiver);
        } catch (Exception e) {

        }
    }

    private void loadSchedule() {
        // Queries the router's current Wi-Fi state with no arguments; QueryStateCallback handles
        // the reply.
        new QueryWifiStateTask(activity).request(new QueryStateCallback(this), new String[0]);
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    private void initViews() {
        titleBar = new HeaderView(this);
        titleBar.setTitleRes(R.string.wifiswitcher_title);

        startButton = (Button) findViewById(R.id.id_wifiswitcher_start_btn);
        startButton.setOnClickListener(this);
        switchAnimation = new AnimatedView(this);

        waitingLogo = findViewById(R.id.waiting_visitor_logo);

        openSwitchImage = (ImageView) findViewById(R.id.id_wifiswitcher_open_switcher);
        openTimerText = (TextView) findViewById(R.id.id_wifiswitcher_open_switcher_timer_text);
        // The drawables are kept so onClick can read each level as that timer's enabled state.
        openDrawable = openSwitchImage.getDrawable();
        openSwitchImage.setOnClickListener(this);

        closeTimerText = (TextView) findViewById(R.id.id_wifiswitcher_close_switcher_timer_text);
        closeSwitchImage = (ImageView) findViewById(R.id.id_wifiswitcher_close_switcher);
        closeDrawable = closeSwitchImage.getDrawable();
        closeSwitchImage.setOnClickListener(this);

        findViewById(R.id.id_wifiswitcher_open_switcher_layout).setOnClickListener(this);
        findViewById(R.id.id_wifiswitcher_close_switcher_layout).setOnClickListener(this);

        // SwitchStateRunnable runs 500 ms later on startButton's message queue.
        startButton.postDelayed(new SwitchStateRunnable(this), 500);

        // Reapplies each drawable's current level, which also sets CENTER_INSIDE scaling on both
        // images.
        syncSwitchLevels();
        timerSchedule = new WifiTimerDrawer(activity);

    }

    private void setDefaultTimes() {
        openTimerText.setText("07:00");
        closeTimerText.setText("23:00");
    }


    private void syncSwitchLevels() {
        setOpenLevel(openDrawable.getLevel());
        setCloseLevel(closeDrawable.getLevel());
    }

    final void refreshSwitchState() {
        updateState(true);
    }

    private void updateState(boolean animate) {
        // Calls made after finish() return here without touching the views.
        if (isFinishing()) {
            return;
        }

        // Status 1 shows the close label and the waiting logo with animations; any other status
        // shows the open label and stops them.
        if (routerInfo.getWifiStatus() == 1) {
            // 1 表示开
            startButton.setText(getString(R.string.onekeywifi_btn_close));
            showWaiting(animate);
        } else {
            startButton.setText(getString(R.string.onekeywifi_btn_open));
            showOffState();
        }
    }

    /**
     * 设置开关状态
     */
    void setOpenLevel(int level) {
        openDrawable.setLevel(level);
        openSwitchImage.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
    }

    /**
     * 设置开关状态
     */
    final void setCloseLevel(int level) {
        closeDrawable.setLevel(level);
        closeSwitchImage.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
    }

    private void showOffState() {
        waitingLogo.clearAnimation();
        waitingLogo.setVisibility(View.GONE);
        switchAnimation.stopAnimation();
        switchAnimation.stopAnimation2();
    }

    /**
     * 打开状态的一些显示处理
     */
    private void showWaiting(boolean animate) {
        // With animate, the logo is hidden and FadeInRunnable is posted for 1000 ms later; without
        // it, the logo shows at once.
        if (animate) {
            waitingLogo.setVisibility(View.GONE);
            waitingLogo.postDelayed(new FadeInRunnable(this), 1000);
        } else {
            waitingLogo.setVisibility(View.VISIBLE);
        }

        switchAnimation.startAnimation();
        switchAnimation.startAnimation2();

    }

    final void showFadeIn() {
        // Fades from transparent to opaque over 1500 ms; setFillAfter keeps the logo opaque after
        // the animation ends.
        AlphaAnimation anim = new AlphaAnimation(0f, 1f);
        anim.setDuration(1500);
        anim.setFillAfter(true);
        waitingLogo.startAnimation(anim);
        waitingLogo.setVisibility(View.VISIBLE);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.id_wifiswitcher_start_btn) {
            // Only the main Wi-Fi toggle needs a login; otherwise a confirm dialog offers
            // LoginClickListener.
            if (OnlineManager.isUserLoggedIn(activity)) {
                toggleSwitch();
            } else {
                AlertDialogHelper.showConfirm(activity, activity.getString(R.string.dialog_title_notify),
                        activity.getString(R.string.dialog_need_login), new LoginClickListener(this), null);
            }
        } else if (id == R.id.id_wifiswitcher_open_switcher_layout) {
            // A row click opens the picker only when that timer is enabled (level 1). State 1 is
            // the open timer and 2 the close timer.
            if (openDrawable.getLevel() == 1) {
                scheduleSwitch(1);
            }
        } else if (id == R.id.id_wifiswitcher_close_switcher_layout) {
            if (closeDrawable.getLevel() == 1) {
                scheduleSwitch(2);
            }
        } else if (id == R.id.id_wifiswitcher_open_switcher) {
            // A disabled icon enables its timer with the shown time, filling in a default when the
            // label is empty. An enabled icon disables the timer.
            if (openDrawable.getLevel() == 0) {
                //当打开时间为空的时候，默认给时间
                if (TextUtils.isEmpty(openTimerText.getText())) {
                    openTimerText.setText("07:00");
                }
                requestTimedSwitch(1, openTimerText.getText().toString());
            } else {
                requestSwitch(1);
            }
        } else if (id == R.id.id_wifiswitcher_close_switcher) {
            if (closeDrawable.getLevel() == 0) {
                //当关闭时间为空的时候，默认给时间
                if (TextUtils.isEmpty(closeTimerText.getText())) {
                    closeTimerText.setText("23:00");
                }
                requestTimedSwitch(2, closeTimerText.getText().toString());
            } else {
                requestSwitch(2);
            }
        }
    }

    private void scheduleSwitch(int state) {
        // Sets the drawer's state before opening it, and preloads the time only when the label is
        // non-empty.
        timerSchedule.setState(state);
        timerSchedule.open();
        String time = null;
        if (state == 1) {
            time = openTimerText.getText().toString();
        } else {
            time = closeTimerText.getText().toString();
        }
        if(!TextUtils.isEmpty(time)) {
            timerSchedule.setTime(time);
        }
    }

    final void refreshPendingState() {
        // The redraw runs with animation before the flag is set.
        refreshSwitchState();
        refreshPending = true;
    }

    /**
     * 设置定时开关的接口请求
     *
     * @param aimState 要设置的状态
     * @param time     定时时间
     */
    public void requestTimedSwitch(final int aimState, final String time) {
        final ImageLoadingDialog dialog = ImageLoadingDialog.create(activity);
        // Sends the target state and time as strings, e.g. "1" and "07:00". The dialog, time and
        // state go to TimeSetCallback.
        new SetWifiTimerTask(activity).request(new TimeSetCallback(this, dialog, time, aimState), String.valueOf(aimState), time);
    }

    /**
     * Keys are the router MAC plus a suffix. Saved state applies only when all four values
     * exist; otherwise the defaults are shown and the switch levels keep what they had. The server
     * query runs in both cases.
     */
    private void loadSavedTimes() {
        // Keys are the router MAC plus these suffixes; the values are the two switch flags and
        // their times.
        String openSwitcher = loadTimer("_wifi_on");
        String openTime = loadTimer("_on_time");
        String closeSwitcher = loadTimer("_wifi_off");
        String closeTime = loadTimer("_off_time");
        // 如果定时器和时间都存在且不为空时，从sp读取开关状态并显示时间,才做显示
        if (!TextUtils.isEmpty(openSwitcher) && !TextUtils.isEmpty(openTime) && !TextUtils.isEmpty(closeSwitcher) && !TextUtils.isEmpty(closeTime)) {
            openTimerText.setText(openTime);
            // Only the exact value "1" enables a timer; any other non-empty value sets level 0.
            if ("1".equals(openSwitcher)) {
                setOpenLevel(1);
            } else {
                setOpenLevel(0);
            }

            closeTimerText.setText(closeTime);
            if ("1".equals(closeSwitcher)) {
                setCloseLevel(1);
            } else {
                setCloseLevel(0);
            }
        } else {//当SP中没有完整的值时，显示默认值
            setDefaultTimes();
        }
        //请求服务器获取定时器状态
        new QueryWifiTimerTask(activity).request(new SwitchStateCallback(this), new String[0]);
    }


    public void requestSwitch(final int aimState) {
        final ImageLoadingDialog dialog = ImageLoadingDialog.create(activity);
        // Sends only the timer number as a string, e.g. "2" for the close timer; the dialog and
        // number go to ResetTimeCallback.
        new CloseWifiTimerTask(activity).request(new ResetTimeCallback(this, dialog, aimState), String.valueOf(aimState));
    }

    @Override
    public void onBackPressed() {
        // When closeIfOpen returns true, the back press is consumed; otherwise the activity
        // handles back as usual.
        if (!timerSchedule.closeIfOpen()) {
            super.onBackPressed();
        }
    }

    @Override
    public boolean isSlideBackStyle() {
        return true;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (switchAnimation != null) {
            switchAnimation.pauseAnimation();
        }
        unregisterRefreshReceiver();
    }

    /**
     * Replaced by a new WifiControlTask on every sendSwitchRequest.
     */
    WifiControlTask switchTask;

    boolean switchOn;
    boolean switchBusy;

    private void toggleSwitch() {

        // Turning Wi-Fi off sends 0 at once if the close_wifi_not_confirm flag is set. Otherwise
        // it asks first, with a do-not-ask checkbox and ExitClickListener on confirm. Turning it
        // on sends 1 with no dialog.
        if (routerInfo.getWifiStatus() == 1) {
            if (RouterPrefs.loadFlagBoolean(activity, "close_wifi_not_confirm")) {
                sendSwitchRequest(0);
            } else {
                AlertDialogHelper dialog = AlertDialogHelper.create(activity);
                dialog.setTitleRes(R.string.wifi_switch_dialog_title);
                dialog.setContentRes(R.string.wifi_switch_dialog_content);
                dialog.setCheckBox(activity.getString(R.string.dialog_not_notice), null);
                dialog.setPositiveButtonRes(R.string.confirm_label, new ExitClickListener(this, dialog));
                dialog.setNegativeButtonRes(R.string.cancel_label, null);
                dialog.show();
            }
        } else {
            sendSwitchRequest(1);
        }
    }

    final void sendSwitchRequest(int result) {
        // The loading dialog can be cancelled; SwitchCancelListener receives that cancel.
        ImageLoadingDialog dialog = ImageLoadingDialog.createWithCancelable(activity, true);
        dialog.setCancelListener(new SwitchCancelListener(this));

        switchTask = new WifiControlTask(activity);

        // result goes to the task as "0" or "1" and to SwitchResultCallback with the dialog.
        switchTask.request(new SwitchResultCallback(this, dialog, result), String.valueOf(result));
    }

    /**
     * Persists the new Wi-Fi status through OnlineManager before the animated redraw, and sets
     * refreshPending.
     */
    final void applySwitchResult(int result) {
        routerInfo.setWifiStatus(result);
        OnlineManager.saveRouterInfo(activity, routerInfo);
        refreshPendingState();
    }

    /**
     * operation 0 picks the close label and any other value picks the open label. result 0 picks
     * the success text and any other value the failure text. Example: result 0 and operation 1
     * give the success message filled with the open label.
     */
    String buildResultText(int result, int operation) {
        String operation_text = "";
        int result_text;
        if (operation == 0) {
            operation_text = getString(R.string.onekeywifi_btn_close);
        } else {
            operation_text = getString(R.string.onekeywifi_btn_open);
        }

        if (result == 0) {
            result_text = R.string.router_wifi_switch_success;
        } else {
            result_text = R.string.router_wifi_switch_fail;
        }

        return activity.getString(result_text, operation_text);
    }

    /**
     * 保存定时器和时间到sp文件
     */
    void saveTimer(String key, String value) {
        // Keys are the router MAC followed by the suffix, so each router keeps its own timer
        // values.
        CacheDataStore.saveString(activity, routerInfo.getMac() + key, value);
    }

    /**
     * 读取sp中的定时器信息
     */
    private String loadTimer(String key) {
        return CacheDataStore.loadString(activity, routerInfo.getMac() + key);
    }

}
