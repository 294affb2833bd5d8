/*
 * Runs the launch screen: it shows the welcome view, creates an account manager and waits for it
 * to report connected, disconnected or an error. It then picks a login path from saved auto-login
 * info, a stored account matching the quick-login name, or a local manage token. An accepted token
 * leads to goCenterImmediately, which loads or fetches the router map and hands it to
 * handleRouterInfoMap to choose the current router. Offline or rejected paths fall back to
 * experience mode or the guide view. One Handler sequences everything: a 5000 ms timeout that each
 * service callback cancels, delayed retries, and messages 1 and 3 handled by
 * WelcomeMessageHandler.
 */
package com.qihoo.srouter.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
import android.text.TextUtils;

import com.qihoo.srouter.R;
import com.qihoo.srouter.RouterApplication;
import com.qihoo.srouter.activity.view.WelcomeMainView;
import com.qihoo.srouter.activity.view.WelcomeView;
import com.qihoo.srouter.diagnosis.WifiHelper;
import com.qihoo.srouter.ex.cache.RouterMapCache;
import com.qihoo.srouter.ex.cache.RouterPrefs;
import com.qihoo.srouter.model.RouterInfo;
import com.qihoo.srouter.provider.ProviderHelper;
import com.qihoo.srouter.task.RouterListTask;
import com.qihoo.srouter.util.ActivityUtils;
import com.qihoo.srouter.util.AppUtils;
import com.qihoo.srouter.util.Logger;
import com.qihoo.srouter.util.MainLaunchBroadcaster;
import com.qihoo.srouter.util.NetworkUtils;
import com.qihoo.srouter.util.OnlineManager;
import com.qihoo360.accounts.IQihooAmListener;
import com.qihoo360.accounts.QihooAccount;
import com.qihoo360.accounts.QihooAccountManager;
import com.qihoo360.accounts.core.auth.model.UserTokenInfo;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Map;

/**
 * 欢迎页
 */
public class WelcomeActivity extends Activity implements IQihooAmListener {
    /**
     * Intent extra holding a router MAC; it is read here to pick a router and forwarded unchanged
     * to the login screen.
     */
    private static final String EXTRA_FLAG_MAC = "EXTRA_FLAG_MAC";
    WelcomeView welcomeView;
    //主界面引导view
    private WelcomeMainView guideView;
    private static final String TAG = "WelcomeActivity";
    /**
     * 等待AM gateway连接超时
     */
    private static final int AM_GATEWAY_CONNECTION_TIME_OUT = 5000;

    private QihooAccountManager accountManager;

    /**
     * Posted in onCreate for AM_GATEWAY_CONNECTION_TIME_OUT ms; each of the three service
     * callbacks removes it before acting, so it only runs when none of them arrives in time.
     */
    Runnable timeoutTask = new WelcomeBindTimeoutTask(this);
    Message pendingMessage;

    /**
     * Every delayed task and message of this screen goes through this handler; messages with what
     * 1 and 3 reach WelcomeMessageHandler, and message 3 may carry reload flags in its data
     * bundle.
     */
    Handler handler = new Handler(new WelcomeMessageHandler(this));

    Runnable delayedTask = new WelcomeLoginTimeoutTask(this);

    private MainLaunchBroadcaster connectionHelper;

    /**
     * Set once a router selection has sent message 3; a later selection of the same device then
     * finishes the screen instead of sending it again.
     */
    private boolean hasGotoMain;

    Activity activity;

    /**
     * Elapsed-realtime stamp taken at the end of onCreate; goCenterImmediately measures from it
     * how much of the 5000 ms window is left.
     */
    private long startTime;

    @Override
    protected void onCreate(Bundle bundle) {

        Logger.debug(TAG, "onCreate");
        super.onCreate(bundle);
        // Notification flags are applied before the layout is set, so guest mode and ticket-sync
        // state are in place before any view or callback runs.
        handleDeviceNotification(getIntent());
        handleJoinNotification(getIntent());
        setContentView(R.layout.activity_welcome);

        activity = this;
        welcomeView = new WelcomeView(WelcomeActivity.this);
        guideView = new WelcomeMainView(WelcomeActivity.this);
        connectionHelper = new MainLaunchBroadcaster(this);

        // When returning from a logout in the main screen, only message 1 is sent. No welcome
        // view, account manager or timeout is set up, so no service callback follows.
        if (getIntent() != null && getIntent().getBooleanExtra("logout_from_main", false)) {
            handler.sendEmptyMessage(1);
        } else {
            welcomeChanged();

            Logger.debug(TAG, "local token is Empty? " + TextUtils.isEmpty(ProviderHelper.queryPref(activity, "local_manage_token_key")));

            ((RouterApplication) getApplication()).releaseAccountManager();
            ((RouterApplication) getApplication()).uploadCrashReports(activity);

            // The manager reports back through this activity's IQihooAmListener methods on the
            // main looper; the application's previous manager is released above and this one is
            // handed to the application.
            accountManager = new QihooAccountManager(this, this, getMainLooper(),
                    "YOUR_APP_NAME", "YOUR_APP_KEY", "YOUR_APP_SECRET");

            ((RouterApplication) getApplication()).setAccountManager(accountManager);
            // Armed right after the manager is created, so the window covers the whole connection
            // attempt.
            handler.postDelayed(timeoutTask, AM_GATEWAY_CONNECTION_TIME_OUT);

            if (getIntent().getBooleanExtra("EXTRA_IS_FROM_NOTIFICATION", false)) {
                int notificationId = getIntent().getIntExtra("rom_upgrade_notification_id", -1);
                // Only these four notification IDs set a preference flag, one each: 4112 the ROM
                // upgrade failure flag, 4113 pref_heart_bleed, 4099 the ROM upgrade flag and 4101
                // the app upgrade flag. Any other ID, including the -1 default, sets nothing.
                if (notificationId == 4099
                        || notificationId == 4101
                        || notificationId == 4112
                        || notificationId == 4113) {
                    if (notificationId == 4112) {
                        RouterPrefs.saveFlagBoolean(this, "pref_rom_upgrade_fail_flag", true);
                    } else if (notificationId == 4113) {
                        RouterPrefs.saveFlagBoolean(this, "pref_heart_bleed", true);
                    } else if (notificationId == 4099) {
                        RouterPrefs.saveFlagBoolean(this, "pref_rom_upgrade_flag", true);
                    } else if (notificationId == 4101) {
                        RouterPrefs.saveFlagBoolean(this, "pref_app_upgrade_flag", true);
                    }
                }
            }

            startTime = SystemClock.elapsedRealtime();

        }
    }

    private void handleJoinNotification(Intent intent) {
        // A missing extra counts as false, so each call resets the ticket-synced state, not only
        // calls from the join notification.
        RouterApplication.setTicketSynced(WelcomeActivity.this,
                intent.getBooleanExtra("EXTRA_FLAG_IS_FROM_NEW_JOIN_NOTIFICATION", false));
    }

    private void welcomeChanged() {

        welcomeView.showWelcome();
        welcomeView.setFinishListener(new WelcomeSuccessCallback(WelcomeActivity.this));
        Runnable task = new WelcomeServiceStopTask(WelcomeActivity.this);
        // The service stop task runs 500 ms after the welcome view appears, on the same handler as
        // everything else.
        handler.postDelayed(task, 500L);

    }

    private void handleDeviceNotification(Intent intent) {
        // As with the join flag, an absent extra switches guest mode off.
        boolean fromNewDevice = intent.getBooleanExtra("EXTRA_FLAG_IS_FROM_NEW_DEVICE_NOTIFICATION", false);
        RouterApplication.setGuestMode(WelcomeActivity.this, fromNewDevice);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // getIntent() is not replaced here, so later reads of EXTRA_FLAG_MAC still see the intent
        // that created the activity; only the two notification flags follow the new intent.
        handleDeviceNotification(intent);
        handleJoinNotification(intent);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Both helpers are created in onCreate before its logout branch, so they exist on either
        // path.
        connectionHelper.unregisterReceiver();
        guideView.release();
    }

    /**
     * 进入主界面
     */
    final void enterMain() {
        // Turns Wi-Fi on, then swaps the welcome view for the guide: the same swap as enterGuest,
        // but without its connection check.
        new WifiHelper(activity).enableWifi();
        guideView.showGuide();
        welcomeView.hideWelcome();

    }

    void requestRouterReload(boolean delay) {
        // Message 3 carrying both reload flags; the from-welcome flag sets it apart from the
        // message 3 that handleRouterInfoMap sends. With delay it goes out after 1500 ms.
        Message msg = handler.obtainMessage();
        Bundle data = new Bundle();
        data.putBoolean("reload_router_info", true);
        data.putBoolean("reload_router_info_from_welcome", true);
        msg.setData(data);
        msg.what = 3;
        if (delay) {
            handler.sendMessageDelayed(msg, 1500);
        } else {
            handler.sendMessage(msg);
        }
    }

    void openMainActivity(Bundle bundle) {
        ActivityUtils.startNewTaskWithExtras(WelcomeActivity.this, MainActivity.class, bundle);
        // The welcome screen is finished once MainActivity has been started in a new task.
        WelcomeActivity.this.finish();
    }

    void openLoginActivity(Bundle bundle) {
        // Caller extras are copied into a fresh bundle, so a null argument still gives a usable
        // intent; the MAC extra is then added from this activity's own intent.
        Bundle transBundle = new Bundle();
        if(bundle != null) {
            transBundle.putAll(bundle);
        }
        Intent intent = new Intent(this, LoginActivity.class);
        intent.putExtras(transBundle);
        intent.putExtra(EXTRA_FLAG_MAC, getIntent().getStringExtra(EXTRA_FLAG_MAC));
        // Message 1 is sent before the login screen starts, and this screen is not finished here.
        handler.sendEmptyMessage(1);
        startActivity(intent);
    }

    @Override
    public void onServiceConnected() {
        Logger.debug(TAG, "onServiceConnected() --> QihooAccountManager connected");
        if (null != this.timeoutTask) {
            handler.removeCallbacks(timeoutTask);
            // 获取已登陆账户列表
            loadAccounts();

            // findAccountByName searches only the list loadAccounts has just filled, so it must
            // run after it.
            UserTokenInfo userTokenInfo = OnlineManager.getAutoLoginInfo(WelcomeActivity.this);
            QihooAccount tokenAccount = findAccountByName(AppUtils.getQuickLoginAccount(this));

            // With neither saved auto-login info nor a matching stored account, a non-empty local
            // manage token triggers a router reload after 1500 ms; otherwise message 1 is sent.
            if (userTokenInfo == null && tokenAccount == null) {
                String localAuthToken = ProviderHelper.queryPref(activity, "local_manage_token_key");
                if (!TextUtils.isEmpty(localAuthToken)) {
                    requestRouterReload(true);
                } else {
                    handler.sendEmptyMessage(1);
                }
            } else {
                // If there is login info but no network, login is retried 1.5 s later and ends in
                // experience mode. If there is a network, a rejected token falls through to
                // enterGuest.
                if (!NetworkUtils.isAnyNetworkConnected(WelcomeActivity.this)) {
                    Logger.debug(TAG, "onServiceConnected !NetworkUtils.isNetworkConnected(this)");
                    retryLogin(userTokenInfo, tokenAccount, true);
                } else {
                    if (!tryLoginWithToken(userTokenInfo, tokenAccount)) {
                        enterGuest();
                    }
                }
            }
        }

    }

    /**
     * 尝试使用token登录
     */
    private boolean tryLoginWithToken(UserTokenInfo userTokenInfo, QihooAccount tokenAccount) {
        // Saved token info takes precedence over the account. If both are null, a null token is
        // passed on and the outcome rests with OnlineManager. It returns true only after
        // goCenterImmediately has started router loading.
        if (userTokenInfo == null) {
            userTokenInfo = toTokenInfo(tokenAccount);
        }

        if (OnlineManager.setUserInfoFromToken(activity, userTokenInfo)) {
            goCenterImmediately();
            return true;
        }
        return false;
    }

    private void enterGuest() {
        // The guide shows only when OnlineManager reports no connection; otherwise nothing changes
        // and the welcome view stays up.
        if (!OnlineManager.isConnected(activity)) {
            guideView.showGuide();
            welcomeView.hideWelcome();
        }
    }

    @Override
    public void onServiceDisconnected() {
        if (null != this.timeoutTask) {
            handler.removeCallbacks(timeoutTask);
            Logger.debug(TAG, "onServiceDisconnected");

            // A disconnect tries only the saved auto-login info. There is no account fallback,
            // local-token reload or guest view when that fails.
            if (!tryLoginWithToken(OnlineManager.getAutoLoginInfo(WelcomeActivity.this), null)) {
                Logger.debug(TAG, "onServiceDisconnected() --> QihooAccountManager Disconnected");
            }
        }
    }

    @Override
    public void onServiceError(int errorCode) {
        Logger.debug(TAG, "onServiceError");
        // Same decision tree as onServiceConnected, except that no accounts are loaded, so only
        // saved auto-login info can log in.
        if (null != this.timeoutTask) {
            handler.removeCallbacks(timeoutTask);

            UserTokenInfo userTokenInfo = OnlineManager.getAutoLoginInfo(WelcomeActivity.this);
            if (userTokenInfo == null) {
                String localAuthToken = ProviderHelper.queryPref(activity, "local_manage_token_key");
                if (!TextUtils.isEmpty(localAuthToken)) {
                    requestRouterReload(true);
                } else {
                    handler.sendEmptyMessage(1);
                }
            } else {
                if (!NetworkUtils.isAnyNetworkConnected(WelcomeActivity.this)) {
                    Logger.debug(TAG, "onServiceError !NetworkUtils.isNetworkConnected(this)");
                    retryLogin(userTokenInfo, null, true);
                } else {
                    if (!tryLoginWithToken(userTokenInfo, null)) {
                        enterGuest();
                    }
                }
            }
        }
    }

    /**
     * 根据启动参数中的MAC获取路由器信息
     *
     * @param routerInfoMap
     * @return
     */
    public static RouterInfo getRouterInfoFromExtras(Activity activity, Map<String, RouterInfo> routerInfoMap) {
        // The map argument is not read; the router is looked up through OnlineManager by the
        // launching intent's MAC extra. It returns null when the extra is absent or empty, or when
        // no router matches.
        String mac = activity.getIntent().getStringExtra(EXTRA_FLAG_MAC);
        RouterInfo routerInfo = null;
        if (!TextUtils.isEmpty(mac)) {
            routerInfo = OnlineManager.findRouterInfo(activity, mac);
        }
        return routerInfo;
    }

    private void goCenterImmediately() {
        WelcomeCenterTimeoutTask timeoutTask = null;
        // Example: if the token check ends 4700 ms after startTime, remainTime is 300, below 500,
        // so the cached router map is used at once. At 1200 ms, 3800 ms remain and the center
        // timeout is posted for that long.
        long remainTime = AM_GATEWAY_CONNECTION_TIME_OUT - (SystemClock.elapsedRealtime() - startTime);
        Logger.debug(TAG, "goCenterImmediateLy remainTime = " + remainTime);
        if (remainTime < 500) {
            handleDefaultRouter();
            Logger.debug(TAG, "goCenterImmediateLy remainTime < 500");
        } else {
            timeoutTask = new WelcomeCenterTimeoutTask(WelcomeActivity.this);
            handler.postDelayed(timeoutTask, remainTime);
        }
        if (OnlineManager.isUserLoggedIn(activity)) {   //已登录时请求路由器列表
            // When logged in, the router list is also requested; its callback gets the posted
            // timeout task, which is null when the cached map was already used.
            new RouterListTask(WelcomeActivity.this).execute(new WelcomeRouterQueryCallback(WelcomeActivity.this, timeoutTask));
        } else {
            // Not logged in: the pending timeout is cancelled and the null map sends the flow
            // straight to experience mode.
            if (timeoutTask != null) {
                handler.removeCallbacks(timeoutTask);
            }
            handleRouterInfoMap(null, false);
        }
    }

    final void handleDefaultRouter() {
        // Uses the router map cached on the device; a null or empty result goes to experience mode
        // in handleRouterInfoMap.
        Map<String, RouterInfo> routerInfoMap = RouterMapCache.loadRouterMap(activity);
        handleRouterInfoMap(routerInfoMap, false);
    }

    void handleRouterInfoMap(Map<String, RouterInfo> routerInfoMap, boolean bindEntityChanged) {
        // Selection order is: the router found for the MAC extra; else the only router; else,
        // among several, a bound entry (bind entity 1) whose router id matches the last router id.
        // After that comes the first entry that is either bound and matching the current router
        // Wi-Fi BSSID, or matching the stored login_router_bssid. A null or empty map enters
        // experience mode instead.
        RouterInfo routerInfo = null;
        boolean flag = false;
        if (routerInfoMap != null && !routerInfoMap.isEmpty()) {
            RouterPrefs.saveFlagBoolean(activity, "is_experience_mode", false);
            // Experience mode is cleared first, so only an extra-selected or sole router with bind
            // entity 0 turns it back on; the map is saved before the MAC lookup.
            OnlineManager.saveRouterMap(activity, routerInfoMap, null, bindEntityChanged, true);
            routerInfo = getRouterInfoFromExtras(activity, routerInfoMap);
            if (routerInfo != null) {
                if (routerInfo.getBindEntity() == 0) {
                    RouterPrefs.saveFlagBoolean(activity, "is_experience_mode", true);
                }
            } else if (routerInfoMap.size() == 1) {
                for (RouterInfo tmpRouterInfo : routerInfoMap.values()) {
                    routerInfo = tmpRouterInfo;
                    if (routerInfo.getBindEntity() == 0) {
                        RouterPrefs.saveFlagBoolean(activity, "is_experience_mode", true);
                    }
                }
            } else if (routerInfoMap.size() > 1) {
                Collection<RouterInfo> routerInfos = null;
                routerInfos = routerInfoMap.values();
                for (RouterInfo tmpRouterInfo : routerInfos) {
                    if (!flag) {
                        String routerId = OnlineManager.getLastRouterId(activity);
                        // flag keeps the first matching entry; later entries are skipped by the
                        // check even though the loop still visits them.
                        if (tmpRouterInfo.getBindEntity() == 1 && tmpRouterInfo.getRouterId().equalsIgnoreCase(routerId)) {
                            routerInfo = tmpRouterInfo;
                            flag = true;
                        }
                    }
                }
                if (!flag) {
                    for (RouterInfo tmpRouterInfo : routerInfoMap.values()) {
                        if (!flag && (tmpRouterInfo.getBindEntity() == 1
                                && NetworkUtils.isLoginRouterWifiAvailable(activity)
                                && NetworkUtils.isLoginRouterBssidMatch(activity, tmpRouterInfo.getHost()))) {
                            routerInfo = tmpRouterInfo;
                            flag = true;
                        }
                        if (!flag) {
                            // Within the same pass, an entry that fails the bound-and-BSSID test
                            // can still match the stored login BSSID, and it does not need to be
                            // bound.
                            String lastMac = ProviderHelper.queryPref(activity, "login_router_bssid");
                            if (AppUtils.isSameRouterMac(lastMac, tmpRouterInfo.getHost())) {
                                routerInfo = tmpRouterInfo;
                                flag = true;
                            }
                        }
                        if (flag) {
                            break;
                        }
                    }
                }
            }
            RouterInfo currentRouterInfo = OnlineManager.getCurrentRouterInfo(activity);
            Logger.debug(TAG, "handlerRouterInfoMap currentRouterInfo = " + currentRouterInfo + " hasGotoMain = " + hasGotoMain);
            // Example: a cached map selects device A and sends message 3, setting hasGotoMain.
            // When the fetched list also selects A, the screen just finishes. A different device,
            // or none at all, is saved (null included) and message 3 is sent again.
            if ((currentRouterInfo != null && routerInfo != null && currentRouterInfo.getDeviceId().equalsIgnoreCase(routerInfo.getDeviceId())) && hasGotoMain) {
                WelcomeActivity.this.finish();
                Logger.debug(TAG, "handlerRouterInfoMap do nothing and WelcomeActivity.this.finish()");
            } else {
                OnlineManager.saveRouterInfo(activity, routerInfo);
                Message msg = handler.obtainMessage();
                msg.what = 3;
                Bundle data = new Bundle();
                data.putBoolean("reload_router_info", true);
                msg.setData(data);
                handler.sendMessage(msg);
                hasGotoMain = true;
            }
        } else {
            enterExperienceMode();
        }
    }

    private void loadAccounts() {
        // Cleared before loadAccounts refills it, so findAccountByName only sees accounts loaded
        // during this launch. A start after a sign-out loads none: the login screen then offers
        // the accounts loaded before it.
        RouterApplication.getNewDevices(WelcomeActivity.this).clear();
        QihooAccount[] loadAccounts = null;
        // An exception from getAccounts is logged and leaves the list empty, because it was
        // cleared above.
        try {
            loadAccounts = accountManager.getAccounts();
        } catch (Exception e) {
            Logger.warning(TAG, "onServiceConnected mAccountManager.getAccounts() Exception", e);
        }
        Logger.debug(TAG, "QihooAccount array length = " + (loadAccounts == null ? "is null" : loadAccounts.length));
        if (loadAccounts != null) {
            int len = loadAccounts.length;
            if (len > 0) {
                ArrayList<QihooAccount> brTokens = RouterApplication.getNewDevices(activity);

                QihooAccount account;
                // Walks the array from its last element, so the list holds accounts in reverse
                // order and findAccountByName matches the later array entry when names repeat;
                // null entries are skipped.
                for (int i = len - 1; i >= 0; i--) {
                    account = loadAccounts[i];
                    if (account != null) {
                        brTokens.add(account);
                    }
                }

            }
        }
    }

    private UserTokenInfo toTokenInfo(QihooAccount account) {
        UserTokenInfo userTokenInfo = null;
        // A null account gives null token info, which tryLoginWithToken and applyTokenInfo pass on
        // as is.
        if (account == null) {
            return userTokenInfo;
        }
        userTokenInfo = new UserTokenInfo();
        userTokenInfo.q = account.mQ;
        userTokenInfo.t = account.mT;
        userTokenInfo.qid = account.mQID;

        userTokenInfo.mLoginEmail = account.getLoginEmail();
        userTokenInfo.mUsername = account.getUserName();
        userTokenInfo.mSecPhoneNumber = account.getSecMobile();

        // The avatar URL always comes from preferences keyed by qid; the user name does only when
        // the account has none.
        userTokenInfo.mAvatorUrl = RouterPrefs.loadLastAvatarUrl(this, userTokenInfo.qid);
        if (TextUtils.isEmpty(userTokenInfo.mUsername)) {
            userTokenInfo.mUsername = RouterPrefs.loadLastUserName(activity, userTokenInfo.qid);
        }
        Logger.debug(TAG, "getUserTokenInfoFromQihooAccount " +
                "mUsername = " + account.getUserName() + " account = " + account.mAccount);
        return userTokenInfo;
    }

    /**
     * 延迟1.5秒或立即应用token信息
     *
     * @param userTokenInfo
     * @param account
     */
    private void retryLogin(final UserTokenInfo userTokenInfo, final QihooAccount account, boolean delay) {
        // With delay, a WelcomeLoginRunnable holding both arguments is posted 1500 ms later;
        // without it, applyTokenInfo runs at once.
        if (delay) {
            Runnable runnable = new WelcomeLoginRunnable(WelcomeActivity.this, userTokenInfo, account);
            handler.postDelayed(runnable, 1500);
        } else {
            applyTokenInfo(userTokenInfo, account);
        }
    }

    final void applyTokenInfo(UserTokenInfo userTokenInfo, QihooAccount account) {
        UserTokenInfo autoLoginInfo = userTokenInfo;
        if (autoLoginInfo == null) {
            autoLoginInfo = toTokenInfo(account);
        }

        // The result is ignored: experience mode is entered whether or not the token was accepted.
        OnlineManager.setUserInfoFromToken(activity, autoLoginInfo);
        enterExperienceMode();
    }

    private void enterExperienceMode() {
        RouterPrefs.saveFlagBoolean(activity, "is_experience_mode", true);
        // An empty message 3, without the reload flags that the other senders of message 3 put in
        // its data.
        handler.sendEmptyMessage(3);
    }

    private QihooAccount findAccountByName(String accountName) {
        ArrayList<QihooAccount> brTokens = RouterApplication.getNewDevices(activity);
        QihooAccount find = null;
        // Returns null when the list is empty or the name is empty; otherwise it returns the first
        // account whose account string equals the name exactly.
        if (brTokens != null && brTokens.size() > 0 && !accountName.isEmpty()) {
            for (QihooAccount br : brTokens) {
                if (br != null && accountName.equals(br.getAccount())) {
                    find = br;
                    break;
                }
            }
        }
        return find;
    }


}
