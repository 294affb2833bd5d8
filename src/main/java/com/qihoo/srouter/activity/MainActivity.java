/*
 * Hosts the app's main tab screen and decides, at launch and on each new intent, where the user
 * should go and how the current router's data is kept fresh. onCreate restores saved router state,
 * builds the tabs, may finish early via checkNeedFinish, and otherwise registers receivers, starts
 * polling and follows one-shot intent extras or saved preference flags to upgrade, device list or
 * safe-guard screens. Polling runs through a delayed MSG_POLLING message on handler, and router
 * loads go through loadRouterInfo, which runs a RouterFullInfoTask with a RouterInfoCallback. The
 * shared "is_experience_mode" preference gates those loads, and checkRouterState and
 * syncRouterInfo switch it together with the router's online state. onStart/onStop pair the
 * OnlineManager listener, and onDestroy releases the receiver, the router map, account data and
 * polling.
 */
package com.qihoo.srouter.activity;

import android.app.Activity;
import android.app.TabActivity;
import android.content.BroadcastReceiver;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.SystemClock;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TabHost.TabSpec;
import android.widget.TextView;

import com.qihoo.srouter.R;
import com.qihoo.srouter.RouterApplication;
import com.qihoo.srouter.comp.AlertDialogHelper;
import com.qihoo.srouter.comp.CountDownLoadingDialog;
import com.qihoo.srouter.comp.ImageLoadingDialog;
import com.qihoo.srouter.comp.LoadingDialog;
import com.qihoo.srouter.diagnosis.UpgradeManager;
import com.qihoo.srouter.diagnosis.WifiHelper;
import com.qihoo.srouter.ex.MessageListener;
import com.qihoo.srouter.ex.cache.RouterPrefs;
import com.qihoo.srouter.model.RouterInfo;
import com.qihoo.srouter.model.UserInfo;
import com.qihoo.srouter.provider.ProviderHelper;
import com.qihoo.srouter.task.FactoryResetTask;
import com.qihoo.srouter.task.RebootTask;
import com.qihoo.srouter.task.RouterFullInfoTask;
import com.qihoo.srouter.util.ActivityUtils;
import com.qihoo.srouter.util.AppUtils;
import com.qihoo.srouter.util.Logger;
import com.qihoo.srouter.util.MainLaunchBroadcaster;
import com.qihoo.srouter.util.NetworkUtils;
import com.qihoo.srouter.util.OnlineManager;
import com.qihoo.srouter.util.RouterBundleHelper;
import com.qihoo.srouter.util.RouterUtils;
import com.qihoo.srouter.view.CustomTabHost;

import java.util.Collection;
import java.util.Map;

public class MainActivity extends TabActivity {

    private static final String TAG = "MainActivity";

    /**
     * Title resources indexed by tab position; createTabView reads entry index for tab index, so
     * order must match the tabs added in setupTabs and TAB_ICONS.
     */
    private int[] TAB_TITLE_ID = new int[] {
            R.string.tab_title_mywifi, R.string.tab_title_security_protection, R.string.tab_title_myfile
    };

    /**
     * Icon selectors indexed the same way as TAB_TITLE_ID; createTabView(i) reads both arrays at
     * i.
     */
    private int[] TAB_ICONS = new int[] {
            R.drawable.main_tab_mywifi_selector, R.drawable.main_tab_safe_guard_selector,
            R.drawable.main_tab_myfile_selector
    };
    /**
     * What the only message type posted to handler.
     */
    private static final int MSG_POLLING = 1;

    /**
     * Values compared against the "rom_upgrade_notification_id" extra in checkUpgradeNotification
     * to choose the upgrade screen.
     */
    private static final int NOTIFICATION_ID_ROM_UPGRADE = 4099;
    private static final int NOTIFICATION_ID_APP_UPGRADE = 4101;
    private static final int NOTIFICATION_ID_ROM_UPGRADED = 4112;

    /**
     * elapsedRealtime captured in onCreate and again when switching routers; passed as the token
     * for every router load started here.
     */
    long createTime;
    AlertDialogHelper dialog;
    CustomTabHost tabHost;
    RouterInfo routerInfo;
    /**
     * While true, loadRouterInfo starts no new task.
     */
    boolean loadingInProgress;
    RouterFullInfoTask loadTask;
    /**
     * True between onPause and the next onResume.
     */
    boolean paused;
    private boolean pendingTransition;
    private boolean stopped;
    /**
     * Set only when registerReceiver returned a sticky intent for the connectivity filter, not
     * merely when registration happened.
     */
    boolean wifiReceiverRegistered;
    /**
     * True only for the first onStart after onCreate received a saved Bundle; it suppresses the
     * "reload_router_info" load once, then onStart clears it.
     */
    private boolean restoredFromState;
    boolean routerManageShown;
    boolean initDialogShowing = false;
    String lastSsid;
    Activity activity;
    WifiHelper wifiHelper;
    private BroadcastReceiver statusReceiver;
    private UserInfo userInfo;

    /** 轮询schedule delay */
    private static final int POLL_TIME_INTERVAL = 5 * 1000;

    /**
     * Carries the MSG_POLLING messages that schedulePolling, sendPollingNow and cancelPolling
     * manage.
     */
    Handler handler = new MainHandler(this);

    /**
     * Removing first keeps at most one poll pending, so repeated calls restart the 5000 ms delay
     * rather than stacking polls.
     */
    final void schedulePolling() {
        handler.removeMessages(MSG_POLLING);
        handler.sendEmptyMessageDelayed(MSG_POLLING, POLL_TIME_INTERVAL);
    }

    /**
     * Only advances a poll that is already pending; if polling was cancelled, nothing is sent, so
     * this never restarts stopped polling.
     */
    private void sendPollingNow() {
        if (handler.hasMessages(MSG_POLLING)) {
            handler.removeMessages(MSG_POLLING);
            handler.sendEmptyMessage(MSG_POLLING);
        }
    }

    /**
     * Stops future polls and drops the running load; cancel(false) lets an already-running task
     * body finish, only clearing the reference here.
     */
    final void cancelPolling() {
        handler.removeMessages(MSG_POLLING);
        if (this.loadTask != null) {
            this.loadTask.cancel(false);
            this.loadTask = null;
        }
    }

    @SuppressWarnings("deprecation")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        Logger.debug(TAG, "onCreate savedInstanceState = " + savedInstanceState);

        // init create time
        recordStartTime();

        // Router state is restored from the Bundle before super.onCreate, so tab activities
        // created during setup already see it.
        if (savedInstanceState != null) {
            RouterBundleHelper.restoreFromBundle(this, savedInstanceState);
            restoredFromState = true;
        } else {
            restoredFromState = false;
        }

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        setupTabs();

        // activity must be set before checkNeedFinish, which reads it when querying OnlineManager
        // and RouterPrefs.
        activity = this;
        wifiHelper = new WifiHelper(activity);

        // On an early finish, receivers are never registered and polling never starts; onDestroy
        // checks statusReceiver for null for this case.
        if (checkNeedFinish()) {
            return;
        }

        // 获取当前登录用户信息
        userInfo = OnlineManager.getUserInfo(this);

        // 注册状态及网络变化广播
        registerReceivers();

        // 发送启动页已启动消息
        MainLaunchBroadcaster.sendMainLaunchedBroadcast(this);

        // 启动后就轮询
        schedulePolling();

        // 检查升级通知
        checkUpgradeNotification();

        // Order matters: the new-device and device-list checks both start DeviceListActivity, and
        // the heart-bleed check may start another screen on top.
        gotoNewDeviceActivityIfNeeded();
        gotoDeviceListIfNeeded();
        gotoHeartBleedIfNeeded();

        // 检查更新
        UpgradeManager upgradeManager = new UpgradeManager(this);
        upgradeManager.checkUpgrade();
    }

    /**
     * Resetting createTime changes the token given to subsequent requestRouterInfo calls.
     */
    private void recordStartTime() {
        this.createTime = SystemClock.elapsedRealtime();
    }

    /**
     * 需要时跳转新设备页面
     */
    final void gotoNewDeviceActivityIfNeeded() {
        // Acts only for a known router that is offline and not the default one, and only when
        // guest mode is set or the intent came from a new-device notification.
        RouterInfo routerInfo = OnlineManager.getCurrentRouterInfo(this);
        if (routerInfo != null && !routerInfo.isOnline() && !routerInfo.isDefault()) {
            Intent intent = getIntent();
            boolean flag = intent.getBooleanExtra("EXTRA_FLAG_IS_FROM_NEW_DEVICE_NOTIFICATION", false);
            Logger.debug(TAG, "gotoWiflyActivityIfNeed gotoWiflyActivityIfNeed flag = " + flag);
            if (RouterApplication.isGuestMode(this) || flag) {
                // Both triggers are cleared before navigating, so a later call from onNewIntent
                // with the same intent does not open the screen again.
                RouterApplication.setGuestMode(this, false);
                getIntent().putExtra("EXTRA_FLAG_IS_FROM_NEW_DEVICE_NOTIFICATION", false);
                gotoNewDeviceActivity();
            }
        }
    }

    private void gotoNewDeviceActivity() {
        Logger.debug(TAG, "onNewIntent gotoWiflyActivity");
        ActivityUtils.startNewTask(this, DeviceListActivity.class);
    }

    /**
     * 页面刚打开就需要进入路由列表
     */
    final void gotoDeviceListIfNeeded() {
        // Same guard as gotoNewDeviceActivityIfNeeded, but triggered by the ticket-synced flag or
        // the new-join notification extra; both are cleared before navigating.
        RouterInfo routerInfo = OnlineManager.getCurrentRouterInfo(this);
        if (routerInfo != null && !routerInfo.isOnline() && !routerInfo.isDefault()) {
            Intent intent = getIntent();
            boolean flag = intent.getBooleanExtra("EXTRA_FLAG_IS_FROM_NEW_JOIN_NOTIFICATION", false);
            Logger.debug(TAG, "onCreate gotoDeviceListActivityIfNeed flag = " + flag);
            if (RouterApplication.isTicketSynced(this) || flag) {
                RouterApplication.setTicketSynced(this, false);
                getIntent().putExtra("EXTRA_FLAG_IS_FROM_NEW_JOIN_NOTIFICATION", false);
                gotoDeviceList();
            }
        }
    }

    /**
     * 从消息通知跳转到心脏出血页面
     */
    final void gotoHeartBleedIfNeeded() {
        // Needs no router state: a notification extra or the stored "pref_heart_bleed" flag opens
        // the safe-guard detail screen.
        Intent intent = getIntent();
        boolean flag = intent.getBooleanExtra("EXTRA_FLAG_IS_FROM_HEART_BLEED_NOTIFICATION", false);
        Logger.debug(TAG, "onCreate gotoHeartBleedActivityIfNeed flag = " + flag);

        // The notification path clears only the intent extra; the stored preference stays and can
        // trigger the screen again on a later call.
        if (flag) {
            getIntent().putExtra("EXTRA_FLAG_IS_FROM_HEART_BLEED_NOTIFICATION", false);
            gotoHeartBleed();
        } else {
            // The preference is removed after navigating, making this path one-shot.
            if (RouterPrefs.loadFlagBoolean(this, "pref_heart_bleed", false)) {
                gotoHeartBleed();
                RouterPrefs.removeFlag(this, "pref_heart_bleed");
            }
        }
    }

    private void gotoDeviceList() {
        Logger.debug(TAG, "onNewIntent gotoDeviceListActivity");
        ActivityUtils.startNewTask(this, DeviceListActivity.class);
    }

    private void gotoHeartBleed() {
        Logger.debug(TAG, "onNewIntent gotoHeartBleedActivity");
        ActivityUtils.startNewTask(this, SafeGuardDetailActivity.class);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        Logger.debug(TAG, "onSaveInstanceState");
        super.onSaveInstanceState(outState);
        // Written after super so the router state saved here is restored by
        // RouterBundleHelper.restoreFromBundle in onCreate.
        RouterBundleHelper.saveToBundle(this, outState);
    }

    /**
     * 初始化tabs
     */
    private void setupTabs() {
        // The layout's tab host must be a CustomTabHost, since the indicator click listener below
        // is set through that type.
        tabHost = (CustomTabHost)getTabHost();

        // tab - 我的wifi
        Intent intent = new Intent();
        intent.setClass(this, MyWifiActivity.class);
        View tabView = createTabView(0);
        // Tags "0" and "1" match the tab index passed to createTabView.
        TabSpec spec = tabHost.newTabSpec("0").setIndicator(tabView).setContent(intent);
        tabHost.addTab(spec);

        // tab - 安全防护
        intent = new Intent();
        intent.setClass(this, SafeGuardActivity2.class);
        tabView = createTabView(1);
        spec = tabHost.newTabSpec("1").setIndicator(tabView).setContent(intent);
        tabHost.addTab(spec);

        tabHost.setOnTabChangedListener(new MainTabChangeListener(this));
        tabHost.setOnIndicatorClickListener(new TabSelectListener(this));
        // Switch to "My WiFi" tab by default.
        tabHost.setCurrentTab(0);
    }

    /** 新设备记录Icon, 放在Tab Bar */
    private ImageView newDeviceIcon;

    /**
     * Inflates one indicator view and fills it from TAB_ICONS and TAB_TITLE_ID at index; index 1
     * also captures the new-device badge.
     */
    private View createTabView(int index) {
        View view = getLayoutInflater().inflate(R.layout.view_tab_widget_button, null);
        ImageView tabIcon = (ImageView)view.findViewById(R.id.tab_icon);
        TextView tabText = (TextView)view.findViewById(R.id.tab_text);

        tabIcon.setImageResource(TAB_ICONS[index]);
        tabText.setText(TAB_TITLE_ID[index]);

        // newDeviceIcon is set only here, so updateNewDeviceIcon depends on setupTabs having
        // created tab 1 first.
        if (index == 1) { // safe guard index
            newDeviceIcon = (ImageView)view.findViewById(R.id.tab_icon_new_device);
        }

        return view;
    }

    /**
     * Returns true only when the activity finished or is leaving: for the "exit_app" extra, or
     * when there is no router and the intent came from a notification (WelcomeActivity is started
     * first).
     */
    private boolean checkNeedFinish() {
        if (getIntent() != null && getIntent().getBooleanExtra("exit_app", false)) {
            finish();
            return true;
        } else {
            RouterInfo routerInfo = OnlineManager.getCurrentRouterInfo(activity);
            Logger.debug(TAG, "needFinish routerInfo = " + routerInfo + " IS_EXPERIENCE_MODE = "
                    + RouterPrefs.loadFlagBoolean(activity, "is_experience_mode"));
            // A current router with a non-empty id and state 1 turns experience mode off before
            // the checks below read it.
            if (routerInfo != null && !TextUtils.isEmpty(routerInfo.getRouterId())
                    && routerInfo.getState() == 1) {
                RouterPrefs.saveFlagBoolean(activity, "is_experience_mode", false);
            }
            Logger.debug(TAG, "IS_EXPERIENCE_MODE = "
                    + RouterPrefs.loadFlagBoolean(activity, "is_experience_mode"));
            // 如果当前设置了体验模式并且没有路由器列表才设置
            if (RouterPrefs.loadFlagBoolean(activity, "is_experience_mode") && routerInfo == null) {
                // 体验模式，使用体验路由器数据
                this.routerInfo = RouterUtils.createExperienceRouter(this);
                OnlineManager.saveRouterInfo(activity, this.routerInfo, false);
            } else if (routerInfo == null) {
                boolean isFromNotify = getIntent().getBooleanExtra("EXTRA_IS_FROM_NOTIFICATION", false);
                if (isFromNotify) {
                    // 从通知跳转未登录，跳转欢迎页
                    ActivityUtils.startNewTask(activity, WelcomeActivity.class);
                    finish();
                    return true;
                }
                // IS_EXPERIENCE_MODE默认打开
                RouterPrefs.saveFlagBoolean(activity, "is_experience_mode", true);
                // 设置体验路由器数据
                this.routerInfo = RouterUtils.createExperienceRouter(this);
                OnlineManager.saveRouterInfo(activity, this.routerInfo, false);

                // 跳转路由管理页
                if (!OnlineManager.getRouterMap(activity).isEmpty()) {
                    ActivityUtils.startNewTask(this, RouterManageActivity.class);
                }
            }
        }
        return false;
    }

    private void checkUpgradeNotification() {
        Intent intent = getIntent();
        // -1 when absent, which matches none of the notification constants.
        int upgradeNotification = intent.getIntExtra("rom_upgrade_notification_id", -1);
        boolean fromNotification = intent.getBooleanExtra("EXTRA_IS_FROM_NOTIFICATION", false);

        // 处理通知跳转
        if ((fromNotification && (upgradeNotification == NOTIFICATION_ID_ROM_UPGRADE
                || upgradeNotification == NOTIFICATION_ID_APP_UPGRADE))
                || upgradeNotification == NOTIFICATION_ID_ROM_UPGRADED) {
            if (upgradeNotification == NOTIFICATION_ID_ROM_UPGRADED
                    || upgradeNotification == NOTIFICATION_ID_ROM_UPGRADE) {
                gotoRomUpgrade();
            } else if (upgradeNotification == NOTIFICATION_ID_APP_UPGRADE) {
                gotoSettingForAppUpgrade();
            }
        } else {
            // ROM flags are checked first, so when ROM and app upgrade flags are both stored only
            // the ROM screen opens; the app flag stays for a later call.
            if (RouterPrefs.loadFlagBoolean(this, "pref_rom_upgrade_flag", false)
                    || RouterPrefs.loadFlagBoolean(this, "pref_rom_upgrade_fail_flag", false)) {
                gotoRomUpgrade();
            } else if (RouterPrefs.loadFlagBoolean(this, "pref_app_upgrade_flag", false)) {
                gotoSettingForAppUpgrade();
            }
        }
    }

    /**
     * Clears both ROM flags so the preference fallback in checkUpgradeNotification does not reopen
     * this screen.
     */
    final void gotoRomUpgrade() {
        ActivityUtils.startNewTask(this, UpgradeActivity.class);
        // 删除相关状态
        RouterPrefs.removeFlag(this, "pref_rom_upgrade_flag");
        RouterPrefs.removeFlag(this, "pref_rom_upgrade_fail_flag");
    }

    final void gotoSettingForAppUpgrade() {
        // The "push_upgrade_flag" extra marks the settings screen as opened for an app upgrade;
        // the app flag is then cleared.
        ActivityUtils.startIntentNewTask(this, new Intent(this, SettingActivity.class).putExtra("push_upgrade_flag", true));
        // 删除相关状态
        RouterPrefs.removeFlag(this, "pref_app_upgrade_flag");
    }

    @Override
    protected void onResume() {
        Logger.debug(TAG, "onResume");
        super.onResume();
        // The badge is refreshed on every resume so counts changed elsewhere show when returning.
        this.paused = false;
        updateNewDeviceIcon();
    }

    @Override
    protected void onPause() {
        Logger.debug(TAG, "onPause");
        super.onPause();
        this.paused = true;
        // One-shot: requestSlideTransition sets the flag and it is applied and cleared on the next
        // pause.
        if (this.pendingTransition) {
            overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
            this.pendingTransition = false;
        }
    }

    public void updateNewDeviceIcon() {
        // Both branches leave the badge INVISIBLE.
        if (RouterApplication.getNewDeviceCount(this.activity) > 0) {
            hideNewDeviceIcon();
        } else {
            clearNewDeviceIcon();
        }
    }

    /**
     * 隐藏新设备图标
     */
    final void hideNewDeviceIcon() {
        // Throws if called before setupTabs has created tab 1, since newDeviceIcon is assigned
        // only there.
        newDeviceIcon.setVisibility(View.INVISIBLE);
    }

    private void clearNewDeviceIcon() {
        newDeviceIcon.setVisibility(View.INVISIBLE);
    }

    /**
     * 显示路由器升级提示对话框
     */
    final void showRouterUpgradeDialog(String upgradeContent, String upgradeVersionName) {
        // The two string parameters are not used; the dialog shows fixed resource text.
        AlertDialogHelper.showConfirm(activity, getString(R.string.router_upgrade_title), getString(R.string.router_upgrade_content),
                new SettingsClickListener(this), new NoOpClickListener(this));
        RouterUtils.sendPushNotice(activity, 2);
    }

    final void showAppUpgradeDialog() {
        AlertDialogHelper.showConfirm(activity,
                getString(R.string.router_upgrade_title),
                getString(R.string.app_upgrade_content),
                new NavigateClickListener(this),
                new IgnoreClickListener(this));
        RouterUtils.sendPushNotice(activity, 100);

    }

    /**
     * Locks the current router and broadcasts "router_info_data_changed" when forced or in
     * experience mode; nothing happens without a current router.
     */
    void showLoadingModeIfNeeded(boolean force) {
        RouterInfo routerInfo = OnlineManager.getCurrentRouterInfo(activity);
        Logger.debug(TAG, "showLoadingModeIfNeed routerInfo = " + routerInfo);
        if (routerInfo != null
                && (force || RouterPrefs.loadFlagBoolean(activity, "is_experience_mode"))) {
            routerInfo.setLocked(true);
            sendBroadcast(new Intent("router_info_data_changed"));
        }
    }

    /**
     * Polling and state-check entry point; always loads without forcing the lock step.
     */
    final void requestRouterInfo(boolean isExperienceRouter, boolean isPolling, long token) {
        loadRouterInfo(isExperienceRouter, isPolling, token, false);
    }

    /**
     * Starts one RouterFullInfoTask whose RouterInfoCallback gets the dialog, polling flag, token
     * and experience flag; loadTask holds it so cancelPolling can cancel it.
     */
    private void loadRouterInfo(boolean isExperienceRouter, boolean isPolling, long token, boolean showProgress) {
        Logger.debug(TAG, "loadRouterInfo isPolling = " + isPolling + " token = " + token);
        // 如果没有做loading过程并且不是体验模式才loading
        if (!loadingInProgress && (isExperienceRouter || !RouterPrefs.loadFlagBoolean(activity, "is_experience_mode"))) {

            // setting loading mode if need
            showLoadingModeIfNeeded(showProgress);

            // The dialog is only handed to the callback here; nothing in this method shows it.
            ImageLoadingDialog dialog = ImageLoadingDialog.create(activity);

            // load router info
            loadTask = new RouterFullInfoTask(activity);
            RouterInfoCallback callback = new RouterInfoCallback(this, dialog, isPolling, token, isExperienceRouter);
            loadTask.execute(callback, new String[] {});
        }
    }

    @Override
    protected void onStart() {
        Logger.debug(TAG, "onStart");
        super.onStart();
        // Runs on every start, so extras read here must be consumed to avoid repeating work.
        Intent intent = getIntent();
        if (intent != null && intent.getBooleanExtra("exit_app", false)) {
            finish();
        } else {
            boolean needReload = intent != null ? intent.getBooleanExtra("reload_router_info", false) : false;

            Logger.debug(TAG, "+++++onStart " + needReload);
            // The reload extra is cleared and written back with setIntent so later starts do not
            // reload again; it is kept when the start follows state restoration.
            if (needReload && !this.restoredFromState) {
                intent.putExtra("reload_router_info", false);
                setIntent(intent);
                // showProgress is true here, so showLoadingModeIfNeeded locks the router even
                // outside experience mode.
                loadRouterInfo(RouterPrefs.loadFlagBoolean(activity, "is_experience_mode"), false, createTime, true);
            }

            this.stopped = false;
            this.restoredFromState = false;

            // Pairs with onStop, so routerInfoListener is registered only while the activity is
            // started.
            OnlineManager.addListener(activity, routerInfoListener);
            // Each handler removes its own extra after reading it, so a restart with the same
            // intent does not repeat the reboot, reset or countdown.
            handleRomRebootIntent();
            handleRebootIntent();
            handleResetIntent();
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        Logger.debug(TAG, "onNewIntent");
        super.onNewIntent(intent);
        // Must precede checkNeedFinish and the handlers, which all read getIntent().
        setIntent(intent);
        if (checkNeedFinish()) {
            return;
        }

        // 路由已升级
        handleRomRebootIntent();
        // 重启
        handleRebootIntent();
        // 恢复出厂设置
        handleResetIntent();
        // 检查升级通知
        checkUpgradeNotification();

        // Broadcast before any router checks so listeners refresh even when the method returns
        // early below.
        sendBroadcast(new Intent("router_info_data_changed"));

        RouterInfo routerInfo = OnlineManager.getCurrentRouterInfo(activity);
        // Nothing more is done without a router or when it is already online.
        if (routerInfo == null || routerInfo.isOnline()) {
            Logger.debug(TAG, "onNewIntent (routerInfo == null || routerInfo.isExperienceModeRouterInfo())");
            return;
        } else {

            if (!switchRouterIfNeeded(routerInfo)) {
                Logger.debug(TAG, "onNewIntent (!switchRouterIfNeed(routerInfo)) + routerInfo.isWiflyStatusNotInit()"
                        + routerInfo.isDefault());
                // The default router only gets its pending poll advanced; other offline routers
                // get the notification-driven navigation checks.
                if (routerInfo.isDefault()) {
                    sendPollingNow();
                } else {
                    gotoNewDeviceActivityIfNeeded();
                    gotoDeviceListIfNeeded();
                }
                gotoHeartBleedIfNeeded();
            } else {
                // 路由器切换之后设置相关flag
                Intent currentIntent = getIntent();
                // After a switch, the notification extras are stored as guest-mode and
                // ticket-synced flags, which the goto...IfNeeded checks read on a later call.
                RouterApplication.setGuestMode(this,
                        currentIntent.getBooleanExtra("EXTRA_FLAG_IS_FROM_NEW_DEVICE_NOTIFICATION", false));
                RouterApplication.setTicketSynced(this,
                        currentIntent.getBooleanExtra("EXTRA_FLAG_IS_FROM_NEW_JOIN_NOTIFICATION", false));
            }
        }
    }

    /**
     * 当切换路由器时，返回true。 可能返回true的情况
     * 1. 连接的路由（routerInfo）和需要连接的路由（mac）不一致
     */
    boolean switchRouterIfNeeded(RouterInfo routerInfo) {
        // Returns false when no MAC was requested or when the current router's MAC already
        // equals it, ignoring case.
        Intent intent = getIntent();
        // The MAC extra is removed once read, so the same intent cannot trigger a switch twice.
        String mac = intent.getStringExtra("EXTRA_FLAG_MAC");
        if (!TextUtils.isEmpty(mac)) {
            intent.removeExtra("EXTRA_FLAG_MAC");
            // 如果当前连接路由mac不为空
            if (routerInfo == null || TextUtils.isEmpty(routerInfo.getMac())
                    || !routerInfo.getMac().equalsIgnoreCase(mac)) {
                // 当前正在连接的路由和想要连接的路由不同时
                return switchRouterByMac(mac);
            }
        }
        return false;
    }

    /**
     * Returns false when the MAC matches no known router; otherwise restarts the token and polling
     * before returning RouterManageActivity.openRouter's result.
     */
    private boolean switchRouterByMac(String mac) {
        final RouterInfo ri = OnlineManager.findRouterInfo(activity, mac);
        if (ri != null) {
            recordStartTime();
            schedulePolling();
            return RouterManageActivity.openRouter(activity, ri);
        }
        return false;
    }

    private void handleRomRebootIntent() {
        Intent intent = getIntent();
        // Read-and-remove: the extra is cleared even when false, keeping the handler idempotent
        // across onStart and onNewIntent.
        boolean flag = intent.getBooleanExtra("upgrade_rom_reboot_key", false);
        intent.removeExtra("upgrade_rom_reboot_key");
        if (flag) {
            // 启动进度条显示
            boolean isLocalMode = RouterUtils.isLocalMode(activity);
            // 显示升级后的进度条
            CountDownLoadingDialog.create(activity, 90, new MainProgressListener(this, isLocalMode))
                    .show();
            // 发送通知
            RouterUtils.sendPushNotice(activity, 3);
        }
    }

    private void handleRebootIntent() {
        Intent intent = getIntent();
        // Same read-and-remove pattern as handleRomRebootIntent; a true value runs executeReboot
        // once.
        boolean flag = intent.getBooleanExtra("execute_reboot_key", false);
        intent.removeExtra("execute_reboot_key");
        if (flag) {
            executeReboot();
        }
    }

    private void handleResetIntent() {
        Intent intent = getIntent();
        // Same pattern; a true value runs executeReset once.
        boolean flag = intent.getBooleanExtra("execute_reset_key", false);
        intent.removeExtra("execute_reset_key");
        if (flag) {
            executeReset();
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        // 监听路由器信息数据变化
        OnlineManager.removeListener(activity, routerInfoListener);
        this.stopped = true;
    }

    /**
     * Registers the one statusReceiver under two filters: app status actions and network changes.
     */
    private void registerReceivers() {
        // 注册状态变化receiver
        if (this.statusReceiver == null) {
            this.statusReceiver = new MainStatusReceiver(this);
        }
        IntentFilter filter = new IntentFilter("device_status_changed");
        filter.addAction("router_security_list_query");
        filter.addAction("unbind_current_router");
        filter.addAction("com.qihoo.srouter.broadcast.avatar_changed");
        filter.addAction("router_user_logout_action");
        this.activity.registerReceiver(statusReceiver, filter);

        // 注册网络变化receiver
        filter = new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION);
        filter.addAction(WifiManager.WIFI_STATE_CHANGED_ACTION);
        // For sticky actions such as connectivity changes, registerReceiver returns the current
        // sticky intent, which is what sets the flag.
        if (this.activity.registerReceiver(statusReceiver, filter) != null) {
            this.wifiReceiverRegistered = true;
        }
    }

    /**
     * Added in onStart and removed in onStop, so it receives router updates only while the
     * activity is started.
     */
    private MessageListener routerInfoListener = new MainMessageListener(this);

    /**
     * Copies only the state, and only onto the current router whose MAC matches, ignoring
     * case. A null or empty MAC is ignored.
     */
    private void applyRouterInfo(RouterInfo newInfo) {
        // 更新内存中的路由器数据
        if (newInfo != null && !TextUtils.isEmpty(newInfo.getMac())) {
            // Matching by MAC lets a copy from the router map update the in-memory current router
            // without replacing it.
            RouterInfo info = OnlineManager.getCurrentRouterInfo(activity);
            if (info != null && !TextUtils.isEmpty(info.getMac())
                    && info.getMac().equalsIgnoreCase(newInfo.getMac())) {
                info.setState(newInfo.getState());
            }
        }
    }

    /**
     * 检查路由是否在线.
     */
    protected void checkRouterState() {

        // Without Wi-Fi, the logged-in router is synced when it is bound and the user is logged
        // in. Otherwise it is set offline, experience mode is turned on and polling stops. With no
        // saved login BSSID, every router is synced.
        Map<String, RouterInfo> routerMap = OnlineManager.getRouterMap(this);
        // With Wi-Fi, the logged-in router goes online and loads when the login router's Wi-Fi is
        // available; otherwise a bound, logged-in router still requests a load, and others go
        // offline in experience mode.
        Logger.debug(TAG, "checkRouterState map.size = " + routerMap.size());
        Collection<RouterInfo> routerCollection = routerMap.values();
        // 如果wifi没连接
        if (!NetworkUtils.isWifiConnected(this)) {
            // 已经登录的路由器更新离线
            for (RouterInfo info : routerCollection) {

                // The stored BSSID is queried for each router, so routers are matched against it
                // one by one.
                String pref = ProviderHelper.queryPref(this, "login_router_bssid");
                if (AppUtils.isSameRouterMac(pref, info.getMac())) {
                    if (info.isBindWith360Account() && OnlineManager.isUserLoggedIn(activity)) {
                        syncRouterInfo(info);
                    } else {
                        // Offline path: state 0, experience mode on, listeners notified, and
                        // polling plus any running load cancelled.
                        info.setState(0);
                        applyRouterInfo(info);
                        RouterPrefs.saveFlagBoolean(activity, "is_experience_mode", true);
                        sendBroadcast(new Intent("router_info_data_changed"));
                        cancelPolling();
                        Logger.debug(TAG, "checkRouterState 1");
                    }
                } else if (TextUtils.isEmpty(ProviderHelper.queryPref(this, "login_router_bssid"))) {
                    syncRouterInfo(info);
                }

                Logger.debug(TAG, "checkRouterState 10");
            }
            Logger.debug(TAG, "checkRouterState 11");
        } else {
            Logger.debug(TAG, "checkRouterState 8 ");
            if (!routerCollection.isEmpty()) {
                // 查看上次本地存储的路由器，若登录则置为在线拉取路由器数据，否则进入体验模式
                for (RouterInfo info : routerCollection) {
                    Logger.debug(TAG,
                            "checkRouterState 20 " + info.getMac() + " pref = "
                                    + ProviderHelper.queryPref(this, "login_router_bssid"));
                    // 如果属于已登录的路由器
                    if (AppUtils.isSameRouterMac(ProviderHelper.queryPref(this, "login_router_bssid"), info.getMac())) {
                        Logger.debug(TAG, "checkRouterState 21");
                        if (info.isBindWith360Account() && OnlineManager.isUserLoggedIn(activity)) {
                            // Experience mode is saved as false before requestRouterInfo, since
                            // loadRouterInfo skips non-experience loads while the mode is on.
                            if (NetworkUtils.isLoginRouterWifiAvailable(activity)) {
                                info.setState(1);
                                applyRouterInfo(info);
                                RouterPrefs.saveFlagBoolean(activity, "is_experience_mode",
                                        false);
                                requestRouterInfo(false, true, createTime);
                                Logger.debug(TAG, "checkRouterState 30");
                            } else {
                                // Here experience mode is left unchanged, so if it is stored as on
                                // this request is skipped by loadRouterInfo.
                                requestRouterInfo(false, true, createTime);
                                Logger.debug(TAG, "checkRouterState 31");
                            }
                        } else {
                            Logger.debug(TAG, "checkRouterState 22");
                            if (NetworkUtils.isLoginRouterWifiAvailable(activity)) {
                                info.setState(1);
                                applyRouterInfo(info);
                                RouterPrefs.saveFlagBoolean(activity, "is_experience_mode",
                                        false);
                                requestRouterInfo(false, true, createTime);
                                Logger.debug(TAG, "checkRouterState 4");
                            } else {
                                // Unlike the no-Wi-Fi offline path, polling is not cancelled here.
                                info.setState(0);
                                applyRouterInfo(info);
                                RouterPrefs.saveFlagBoolean(activity, "is_experience_mode",
                                        true);
                                sendBroadcast(new Intent("router_info_data_changed"));
                                Logger.debug(TAG, "checkRouterState 5");
                            }
                        }
                    } else if (TextUtils.isEmpty(ProviderHelper.queryPref(this, "login_router_bssid"))) {
                        info.setState(1);
                        applyRouterInfo(info);
                        RouterPrefs.saveFlagBoolean(activity, "is_experience_mode", false);
                        requestRouterInfo(false, true, createTime);
                        Logger.debug(TAG, "checkRouterState 34");
                    }

                    Logger.debug(TAG, "checkRouterState 9");
                }
                Logger.debug(TAG, "checkRouterState 12");
            } else {

                // No saved routers: only when the login router's Wi-Fi is available is experience
                // mode turned off and a fresh load started after cancelling polling.
                if (NetworkUtils.isLoginRouterWifiAvailable(this)) {
                    RouterPrefs.saveFlagBoolean(activity, "is_experience_mode", false);
                    cancelPolling();
                    requestRouterInfo(false, true, createTime);
                    Logger.debug(TAG, "checkRouterState 6");
                }
                Logger.debug(TAG, "checkRouterState 13");
            }
            Logger.debug(TAG, "checkRouterState 14");
        }
        Logger.debug(TAG, "checkRouterState 15");
    }

    /**
     * With any network, state 1 and experience mode off come before the load so loadRouterInfo's
     * guard passes; without one, the state is left as is while experience mode turns on and
     * polling stops.
     */
    private void syncRouterInfo(RouterInfo info) {
        if (NetworkUtils.isAnyNetworkConnected(activity)) {
            RouterPrefs.saveFlagBoolean(activity, "is_experience_mode", false);
            info.setState(1);
            applyRouterInfo(info);
            requestRouterInfo(false, true, createTime);
            Logger.debug(TAG, "checkRouterState 2");
        } else {
            applyRouterInfo(info);
            RouterPrefs.saveFlagBoolean(activity, "is_experience_mode", true);
            sendBroadcast(new Intent("router_info_data_changed"));
            cancelPolling();
            Logger.debug(TAG, "checkRouterState 3");
        }
    }

    @Override
    protected void onDestroy() {
        Logger.debug(TAG, "onDestroy");
        super.onDestroy();
        // 解绑receiver
        if (this.statusReceiver != null) {
            this.activity.unregisterReceiver(statusReceiver);
        }

        // 销毁数据
        if (((RouterApplication)getApplication()).routerManager != null) {
            ((RouterApplication)getApplication()).routerManager.clearRouterMap();
        }
        ((RouterApplication)getApplication()).clearAccountData();
        cancelPolling();
    }

    /**
     * 显示初始化对话框
     */
    final void showInitDialog() {
        // Skipped once the activity is finishing; the dialog is kept in the dialog field and
        // cannot be dismissed by back, so one of the two buttons must close it.
        if (this.activity != null && this.activity.isFinishing()) {
            return;
        }
        this.dialog = AlertDialogHelper.create(this.activity);
        this.dialog.setTitle(getString(R.string.router_init_dialog_title));
        this.dialog.setContent(getString(R.string.router_init_dialog_content));
        this.dialog.setPositiveButton(this.activity.getString(R.string.confirm_label), new ConfirmClickListener(this));
        this.dialog.setNegativeButton(getString(R.string.cancel_label), new RefreshClickListener(this));
        this.dialog.setCancelable(false);
        this.dialog.show();
    }

    public void executeReboot() {
        @SuppressWarnings("deprecation")
        LoadingDialog dialog = LoadingDialog.create(activity, R.string.router_reboot_loading);

        // 执行重启
        RebootTask rebootTask = new RebootTask(activity);
        // Local mode is read before executing and passed to RebootCallback with the loading
        // dialog.
        boolean localMode = rebootTask.isLocalService();

        RebootCallback rebootCallback = new RebootCallback(this, dialog, localMode);
        rebootTask.execute(rebootCallback, new String[] {});
    }

    public void executeReset() {
        @SuppressWarnings("deprecation")
        LoadingDialog dialog = LoadingDialog.create(activity, R.string.router_reset_loading);

        // 执行恢复出厂设置
        FactoryResetTask resetTask = new FactoryResetTask(activity);
        // Same flow as executeReboot, but the reset result goes to a WifiSwitchCallback.
        boolean localMode = resetTask.isLocalService();

        WifiSwitchCallback rebootCallback = new WifiSwitchCallback(this, dialog, localMode);
        resetTask.execute(rebootCallback, new String[] {});
    }

    /**
     * Only valid from an activity whose parent is this MainActivity, such as a tab content
     * activity; any other parent fails the cast.
     */
    public static void refreshFromParent(Activity activity) {
        ((MainActivity)activity.getParent()).connectWifi(true);
    }

    /**
     * Uses the routerInfo field, not OnlineManager's current router, and does nothing when it is
     * null.
     */
    private void connectWifi(boolean reload) {

        if (routerInfo != null) {
            WifiInfo wifiInfo = wifiHelper.getConnectionInfo();
            Logger.debug(TAG, "doConnectWifi " + routerInfo.getSsid());
            // WifiInfo.getSSID can return the name wrapped in double quotes, which a plain equals
            // against getSsid would not match.
            if (wifiInfo != null && AppUtils.isSsidEquals(routerInfo.getSsid(), wifiInfo.getSSID())) {
                Logger.debug(TAG, "doConnectWifi ssid is same");
                // Already on the router's network: a non-polling load runs only when reload is
                // true.
                if (reload) {
                    requestRouterInfo(false, false, createTime);
                }
            } else if (wifiHelper.hasConfiguration(routerInfo.getSsid())) {
                Logger.debug(TAG, "doConnectWifi IsExsits " + routerInfo.getSsid());
                wifiHelper.connectBySsid(routerInfo.getSsid());
            }

        }
    }

    /**
     * 下次暂停时使用滑动切换动画
     */
    public void requestSlideTransition() {
        // Consumed by the next onPause, which applies the slide animation once.
        pendingTransition = true;
    }

}
