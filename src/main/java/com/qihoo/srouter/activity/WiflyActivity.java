/*
 * Wi-Fi protection dashboard for the current router. Its switches are image drawables whose level
 * is the state: 0 for off and 1 for on, with toggles computing 1 - level. Each change is sent as a
 * router task whose callback in this package gets the progress dialog. Every onResume restarts the
 * radar and re-queries the suspicious-device count, Wi-Fi password strength and admin password
 * safety. A connection listener and a refresh broadcast receiver are attached in onCreate and
 * removed in onDestroy.
 */
package com.qihoo.srouter.activity;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.qihoo.srouter.R;
import com.qihoo.srouter.activity.view.HeaderView;
import com.qihoo.srouter.comp.ImageLoadingDialog;
import com.qihoo.srouter.comp.RadarView;
import com.qihoo.srouter.ex.MessageListener;
import com.qihoo.srouter.model.RouterInfo;
import com.qihoo.srouter.task.AdminPwdSafetyTask;
import com.qihoo.srouter.task.ChannelDeviceNumTask;
import com.qihoo.srouter.task.CommonSwitchTask;
import com.qihoo.srouter.task.SetNeedPermitTask;
import com.qihoo.srouter.task.SetPermitAdvanceTask;
import com.qihoo.srouter.task.WifiPwdStrengthTask;
import com.qihoo.srouter.util.ActivityUtils;
import com.qihoo.srouter.util.AppUtils;
import com.qihoo.srouter.util.OnlineManager;

public class WiflyActivity extends SlideAnimActivity implements View.OnClickListener, CompoundButton.OnCheckedChangeListener {

    /**
     * The main switch's level is both what is drawn and the state read by toggleMainSwitch.
     */
    private Drawable mainSwitchDrawable;
    private Drawable accreditSwitchDrawable;
    private View accreditLayout;

    private Drawable antiHackDrawable;

    Activity activity;
    private HeaderView titleBar;
    RouterInfo routerInfo;

    TextView suspiciousText;
    TextView bannerScanText;
    private View wifiPwdStatusLayout;
    private TextView wifiPwdStatusText;

    /**
     * Labels indexed by strength level minus one, loaded from a resource array in onCreate.
     */
    private String[] pwdStrengthLabels;

    private View routerPwdStatusLayout;
    private TextView routerPwdText1;
    private TextView routerPwdText2;

    private MessageListener connectionListener = new WiflyMessageListener(this);
    RadarView radarView;

    /**
     * Action filtered by refreshReceiver. Broadcasts with this action reach WiflySwitcherReceiver
     * while the activity is alive.
     */
    private static final String WIFI_REFRESH_ACTION = "com.qihoo.srouter.ACTION_REFRESH_PART_NOTIFICATION_SWITHER";

    BroadcastReceiver refreshReceiver = new WiflySwitcherReceiver(this);

    /**
     * Count of weak-password Wi-Fi networks. It is sent to the Wi-Fi settings screen only when it
     * is above zero.
     */
    int weakPwdCount;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        this.activity = this;
        routerInfo = OnlineManager.getCurrentRouterInfo(activity);
        // With no current router the activity finishes before the layout is set. onDestroy still
        // runs, and its unregister and listener removal must cope with nothing having been
        // registered.
        if (routerInfo == null) {
            finish();
            return;
        }

        // Loaded before initViews, since setWifiPwdStrength indexes into this array.
        pwdStrengthLabels = getResources().getStringArray(R.array.wifly_wifi_pwd_strength);

        setContentView(R.layout.activity_wifly);

        initViews();
        if (routerInfo.getWiflyStatus() == 1) {

        }

        OnlineManager.addListener(activity, connectionListener);

        registerRefreshReceiver();
    }

    private void registerRefreshReceiver() {
        IntentFilter intentFilter = new IntentFilter(WIFI_REFRESH_ACTION);

        try {
            // Failures from registration are swallowed, so the screen still opens without live
            // refresh.
            registerReceiver(refreshReceiver, intentFilter);
        } catch (Exception e) {
            //ignore
        }
    }

    private void unregisterRefreshReceiver() {
        // unregisterReceiver throws IllegalArgumentException for a receiver that was never
        // registered, for example after the early finish in onCreate. The catch keeps onDestroy
        // from crashing.
        try {
            unregisterReceiver(refreshReceiver);
        } catch (Exception e) {
            //ignore
        }
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Each return to the screen resets and restarts the radar animation, then reloads all
        // three statuses.
        refreshRadarView();

        loadWifiState();
        loadPwdSettings();
    }

    @Override
    public boolean isSlideFadeStyle() {
        return true;
    }

    private void refreshRadarView() {
        // The radar reset is skipped until initViews has found the view. The suspicious-count
        // query is sent either way.
        if (radarView != null) {
            radarView.reset();
            radarView.start();
            bannerScanText.setText(R.string.wifly_radar_scan_txt);
            // INVISIBLE keeps the text's space during a scan, while updateSuspiciousText uses GONE
            // when the count is zero.
            suspiciousText.setVisibility(View.INVISIBLE);
        }
        loadSuspiciousCount();
    }

    @Override
    public void finish() {
        super.finish();

        // The radar is stopped after super.finish, covering every path that closes the screen
        // through finish().
        if (radarView != null) {
            radarView.stop();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        OnlineManager.removeListener(activity, connectionListener);

        unregisterRefreshReceiver();
    }

    private void initViews() {

        titleBar = new HeaderView(this);
        titleBar.setTitleRes(R.string.wifly_title);
        titleBar.clearHeaderBackground();
        titleBar.showRightButtons();
        titleBar.setBtnIcon(getResources().getDrawable(R.drawable.ic_topbar_tips));
        titleBar.setIconClickListener(new WiflyRadarClickListener(this));

        ImageView mainSwitch = (ImageView) findViewById(R.id.id_wifly_switch_btn);
        mainSwitch.setOnClickListener(this);
        mainSwitchDrawable = mainSwitch.getDrawable();

        accreditLayout = findViewById(R.id.wifly_need_accredit_switch_layout);
        ImageView accreditSwitch = (ImageView) findViewById(R.id.id_wifly_need_accredit_switch_btn);
        accreditSwitch.setOnClickListener(this);
        accreditSwitchDrawable = accreditSwitch.getDrawable();

        int level = routerInfo.getWiflyStatus();
        // The initial state is applied without animation, so the accredit row appears or
        // disappears at once when the screen opens.
        setSwitchState(level, false);

        int accreditLevel = routerInfo.getWiflyNeedAccreditStatus();
        setAccreditSwitch(accreditLevel);

        ImageView antiHackSwitch = (ImageView) findViewById(R.id.id_wifly_anti_hack_switch);
        antiHackSwitch.setOnClickListener(this);
        antiHackDrawable = antiHackSwitch.getDrawable();
        int antiHackLevel = routerInfo.getForceHackSwitcher();
        setAntiHackSwitch(antiHackLevel);

        bannerScanText = (TextView) findViewById(R.id.id_wifly_banner_scan_txt1);
        suspiciousText = (TextView) findViewById(R.id.id_wifly_suspicious_txt);

        wifiPwdStatusLayout = findViewById(R.id.id_wifly_wifi_pwd_status_layout);
        wifiPwdStatusText = (TextView) wifiPwdStatusLayout.findViewById(R.id.id_wifly_wifi_pwd_status);

        routerPwdStatusLayout = findViewById(R.id.id_wifly_router_pwd_status_layout);
        routerPwdText1 = (TextView) routerPwdStatusLayout.findViewById(R.id.id_wifly_router_pwd_txt1);
        routerPwdText2 = (TextView) routerPwdStatusLayout.findViewById(R.id.id_wifly_router_pwd_txt2);

        wifiPwdStatusLayout.setOnClickListener(this);
        routerPwdStatusLayout.setOnClickListener(this);

        radarView = (RadarView) findViewById(R.id.id_wifly_banner_radar_view);
    }

    /**
     * The accredit row is shown only while the main switch is on. Level 0 hides it, and any other
     * level shows it, animated when isAnim is true.
     */
    void setSwitchState(int level, boolean isAnim) {
        mainSwitchDrawable.setLevel(level);
        if (level == 0) {
            //close
            AppUtils.hideView(accreditLayout, isAnim);
        } else {
            //open
            AppUtils.showView(accreditLayout, isAnim);
        }
    }

    /**
     * A level of -1 is drawn as 0 (off). Any other value is used as is, so 1 stays 1.
     */
    void setAccreditSwitch(int laevl) {
        int level;
        if (laevl == -1) {
            level = 0;
        } else {
            level = laevl;
        }
        accreditSwitchDrawable.setLevel(level);
    }

    final void setAntiHackSwitch(int level) {
        antiHackDrawable.setLevel(level);
    }

    /**
     * The level is 1-based: level 4 uses index 3 of the labels and the safe template, while levels
     * 1 to 3 use the unsafe template. The level must lie between 1 and the array length.
     */
    final void setWifiPwdStrength(int level) {
        String pwdStrengthTxt = pwdStrengthLabels[level - 1];
        if (isSafePwdStrength(level)) {
            wifiPwdStatusText.setText(Html.fromHtml(getString(R.string.wifly_wifi_pwd_strength_safe,
                    pwdStrengthTxt)));
        } else {
            wifiPwdStatusText.setText(Html.fromHtml(getString(R.string.wifly_wifi_pwd_strength_unsafe,
                    pwdStrengthTxt)));
        }
    }

    final boolean isSafePwdStrength(int level) {
        return level == 4;
    }

    /**
     * Both branches set the same first line. Only the non-default branch makes the second line
     * visible and fills it. The default branch just clears its text and leaves its visibility as
     * it was.
     */
    void setRouterPwdStatus(boolean isDefault) {
        if (!isDefault) {
            routerPwdText1.setText("路由器管理密码已设置");
            routerPwdText2.setVisibility(View.VISIBLE);
            routerPwdText2.setText("有风险");
        } else {
            routerPwdText1.setText("路由器管理密码已设置");
            routerPwdText2.setText("");
        }
    }

    final boolean isSwitchOff(int level) {
        return level == 0;
    }

    /**
     * Turning on (from level 0) sends the need-permit request straight away. Turning off first
     * goes through applyAccreditSwitch, so the accredit setting is dealt with before the main
     * switch.
     */
    private void toggleMainSwitch() {
        int level;
        int newLevel;
        level = mainSwitchDrawable.getLevel();
        newLevel = 1 - level;
        ImageLoadingDialog dlg = ImageLoadingDialog.create(this);
        if (newLevel == 1) {
            setMainSwitch(newLevel, dlg);
        } else {
            applyAccreditSwitch();
        }
    }

    /**
     * If accredit is on (1), only the accredit-off request is sent here, and the main switch is
     * not changed in this method. If it is off (0), the main switch is turned off directly. Any
     * other level sends nothing.
     */
    private void applyAccreditSwitch() {
        int level;
        int newLevel;
        level = accreditSwitchDrawable.getLevel();
        ImageLoadingDialog dlg = ImageLoadingDialog.create(this);
        if (level == 1) {
            newLevel = 0;
            SetPermitAdvanceTask accreditTask = new SetPermitAdvanceTask(this);
            accreditTask.execute(new WiflyModeCallback(this,
                    dlg), String.valueOf(newLevel));
        } else if (level == 0) {
            newLevel = 0;
            setMainSwitch(newLevel, dlg);
        }
    }

    /**
     * Sends the new level followed by a fixed second argument "1". The callback gets newLevel so
     * it can apply the result.
     */
    void setMainSwitch(final int newLevel,
                               final ImageLoadingDialog dlg) {
        SetNeedPermitTask task = new SetNeedPermitTask(this);
        task.execute(new WiflyDisableCallback(this,
                dlg, newLevel), String.valueOf(newLevel), String.valueOf(1));
    }

    /**
     * Generic router switch: the key and level are sent as strings. The anti-hack button uses key
     * 7 with the flipped level.
     */
    public void setSwitchConfig(final int key, final int level) {

        ImageLoadingDialog dlg = ImageLoadingDialog.create(activity);
        new CommonSwitchTask(activity).execute(new WiflyRemoveCallback(this,
                        dlg, level),
                String.valueOf(key), String.valueOf(level));
    }

    public void loadWifiState() {
        new WifiPwdStrengthTask(activity).execute(new WiflyModeQueryCallback(this));
    }

    public void loadPwdSettings() {
        AdminPwdSafetyTask task = new AdminPwdSafetyTask(activity);
        task.execute(new WiflyStatusCallback(this));
    }

    public void loadSuspiciousCount() {
        new ChannelDeviceNumTask(activity).execute(new WiflyRadarScanCallback(this));
    }

    /**
     * Flips the accredit level from the drawable (0 to 1, or 1 to 0) and sends it. The callback is
     * given newLevel, since the drawable is not changed here.
     */
    private void toggleAccreditSwitch() {
        //检查当前状态
        int level = accreditSwitchDrawable.getLevel();
        int newLevel = 1 - level;
        ImageLoadingDialog dlg = ImageLoadingDialog.create(this);
        new SetPermitAdvanceTask(this).execute(
                new WiflyEnableCallback(this,
                        dlg, newLevel), String.valueOf(newLevel));
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.id_wifly_switch_btn) {
            toggleMainSwitch();
        } else if (id == R.id.id_wifly_need_accredit_switch_btn) {
            toggleAccreditSwitch();
        } else if (id == R.id.id_wifly_anti_hack_switch) {
            int level;
            // 1 - level flips 0 and 1. The drawable is left unchanged here, so what is shown
            // depends on the request's callback.
            level = 1 - antiHackDrawable.getLevel();
            setSwitchConfig(7, level);
        } else if (id == R.id.id_wifly_wifi_pwd_status_layout) {
            Intent it = new Intent(activity, WifiSetting.class);
            // The extra is added only for a positive count, so the settings screen receives no
            // value at all when there are no weak passwords.
            if(weakPwdCount > 0) {
                it.putExtra("weak_pwd_wifi", weakPwdCount);
            }
            ActivityUtils.startIntentNewTask(activity, it);
        } else if (id == R.id.id_wifly_router_pwd_status_layout) {
            ActivityUtils.startNewTask(activity, UpdateAdminPwd.class);
        }
    }

    @Override
    public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
        if (b) {
            compoundButton.setText(R.string.wifly_status_on);
        } else {
            compoundButton.setText(R.string.wifly_status_off);
        }
    }

    /**
     * Reads the count from routerInfo, using 0 when it is null. A non-zero count is shown through
     * an HTML-formatted template, while zero removes the text from the layout.
     */
    protected void updateSuspiciousText() {
        int count = 0;
        if (routerInfo != null) {
            count = routerInfo.getSuspiciousDeviceCount();
        }
        if (count != 0) {
            suspiciousText.setVisibility(View.VISIBLE);
            suspiciousText.setText(Html.fromHtml(getString(R.string.wifly_radar_scan_result,
                    String.valueOf(count))));
        } else {
            suspiciousText.setVisibility(View.GONE);
        }
    }

}
