/*
 * A long-running Android service that takes router push messages from two clients, filters them,
 * and turns them into notifications, dialogs and broadcasts. It also keeps a foreground status
 * notification in step with the current router. onCreate restores the saved router and user into
 * OnlineManager, builds a cloud PushMessageHandler over PollingClient and a local one over
 * RouteClient, registers the ticket observer, connectivity and switcher receivers, and schedules a
 * repeating watcher alarm; onStart then launches both clients on new threads. Helpers such as
 * isFirstMessage, isCurrentRouterMessage, isPendingUpgradeMessage and isAppUpToDate let callers
 * drop duplicate, foreign, premature or stale messages. showPushNotification and
 * showNewDeviceDialog present the rest. Upgrade state lives in UpgradePollingTask and is changed
 * under a lock.
 */
package com.qihoo.srouter.ex;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.PendingIntent;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.media.Ringtone;
import android.media.RingtoneManager;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.net.wifi.WifiManager;
import android.os.Handler;
import android.os.IBinder;
import android.os.RemoteCallbackList;
import android.os.SystemClock;
import android.text.TextUtils;
import android.view.Gravity;
import android.widget.TextView;
import android.widget.Toast;

import com.qihoo.route.LruCache;
import com.qihoo.route.PollingClient;
import com.qihoo.route.RouteClient;
import com.qihoo.srouter.R;
import com.qihoo.srouter.activity.MainActivity;
import com.qihoo.srouter.comp.AlertDialogHelper;
import com.qihoo.srouter.ex.aidl.IMessageServiceStub;
import com.qihoo.srouter.ex.cache.PushMsgStore;
import com.qihoo.srouter.ex.cache.RouterPrefs;
import com.qihoo.srouter.manager.DiagnoseManager;
import com.qihoo.srouter.model.DeviceInfo;
import com.qihoo.srouter.model.RouterInfo;
import com.qihoo.srouter.model.UserInfo;
import com.qihoo.srouter.provider.PrefContract;
import com.qihoo.srouter.provider.ProviderHelper;
import com.qihoo.srouter.task.KickDeviceTask;
import com.qihoo.srouter.task.PermitDeviceTask;
import com.qihoo.srouter.util.ActivityUtils;
import com.qihoo.srouter.util.AppUtils;
import com.qihoo.srouter.util.Logger;
import com.qihoo.srouter.util.NetworkUtils;
import com.qihoo.srouter.util.NotificationUtils;
import com.qihoo.srouter.util.OnlineManager;
import com.qihoo.srouter.util.RouterJsonParser;
import com.qihoo.srouter.util.RouterUtils;
import com.qihoo.srouter.util.ToastHelper;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Both started and bound: onBind hands out a MessageServiceCallbacks stub, and the helper classes
 * created here all receive this instance, which gives them its package-private members.
 */
public class MessageService extends Service {

    /**
     * Local push handler whose user id is the local manage token read from preferences in
     * onCreate; its listener is AppRunningChecker.
     */
    PushMessageHandler localHandler;

    /** 云端推送 */
    PushMessageHandler miopHandler;

    /**
     * At most one new-device dialog is referenced; showNewDeviceDialog dismisses the previous one
     * before replacing it.
     */
    AlertDialogHelper dialog;

    /**
     * Set to the service itself in onCreate; the helpers below read it, so none of them may run
     * before onCreate.
     */
    Context context;

    /**
     * Makes the status-0 check and the switch to 1 or -1 in finishUpgrade one step, so two
     * concurrent callers cannot both see 0 and both report the result.
     */
    private Object lock = new Object();

    /**
     * Default for title, tip and mac in showPushNotification; a title or tip still empty after
     * parsing suppresses the notification.
     */
    String emptyString = "";

    /**
     * The data object of the last type 1 message; reboot() of the binder clears it.
     */
    String lastNewDeviceMessage = "";

    /**
     * Remote listeners registered through the binder; onDestroy kills the list so no more
     * callbacks are delivered.
     */
    final RemoteCallbackList callbacks = new RemoteCallbackList();

    /**
     * Returned by every onBind call and holds a reference to this service.
     */
    private IMessageServiceStub binder = new MessageServiceCallbacks(this);

    /**
     * Upgrade state shared with finishUpgrade: status 0 while a result is awaited, 1 after
     * success, -1 after failure; its getDownloadUrl value is what isCurrentRouter compares with
     * the router MAC.
     */
    UpgradePollingTask upgradeTask = new UpgradePollingTask(MessageService.this);

    /**
     * 升级中
     */
    private boolean upgrading;

    /**
     * 记录了已经收到了的通知的ID
     */
    private LruCache midCache;

    /**
     * Handles connectivity and Wi-Fi network-state broadcasts through UserStatusReceiver;
     * registered in onCreate and unregistered in onDestroy.
     */
    private BroadcastReceiver wifiReceiver;

    /**
     * The same instance is added to OnlineManager in onCreate and removed in onDestroy, so it must
     * not be replaced in between.
     */
    private MessageListener messageListener = new MessageArrivedListener(MessageService.this);

    /**
     * Built while the service is constructed, so it runs on that thread's looper; what 1 carries a
     * JSON string, as posted by dispatchMessage.
     */
    Handler handler = new Handler(new MessageHandlerCallback(this));

    /**
     * Created lazily so repeated registerNetReceiver calls reuse one instance, which
     * unregisterNetReceiver can then remove.
     */
    private BroadcastReceiver netStatusReceiver;

    /**
     * 获取新设备数量
     */
    public int getNewDeviceCount() {
        // With no signed-in user the count is 0 instead of a lookup under an empty key.
        String key = getKey(context, null);
        return TextUtils.isEmpty(key) ? 0 : RouterUtils.getNewDeviceCount(context, key);
    }

    /**
     * The signed-in user's id, under which RouterApplication reads and resets the count too; the
     * mac is ignored. Null while no one is signed in, and then nothing is counted.
     */
    public static String getKey(Context context, String mac) {
        UserInfo user = OnlineManager.getUserInfo(context);
        return user == null ? null : user.getUserId();
    }

    /**
     * 重置新设备数量
     */
    public void resetNewDeviceCount() {
        String key = getKey(context, null);
        // Without a signed-in user there is no stored count to reset.
        if (!TextUtils.isEmpty(key)) {
            RouterUtils.resetNewDeviceCount(context, key);
        }
    }

    /**
     * Only stored here; within this class only isUpgrading reads it.
     */
    public void setUpgrading(boolean upgrading) {
        this.upgrading = upgrading;
    }

    public boolean isUpgrading() {
        return upgrading;
    }

    /**
     * Reports an upgrade result, status 0 meaning success. It continues only if finishUpgrade ends
     * a pending upgrade and the upgrade belongs to the current router, then builds
     * {"type":3,"data":{"status":status}} and posts it to handler as what 1. Example: status 0
     * while the task status is 0 sets the task to 1, broadcasts router_rom_upgrade_success and
     * posts the success message.
     */
    void dispatchMessage(int status) {
        Logger.debug("MessageService", "dispatchMessage call status : " + String.valueOf(status));
        if (!finishUpgrade(status) || !isCurrentRouter(upgradeTask.getDownloadUrl())) {
            return;
        }

        JSONObject root = new JSONObject();
        JSONObject data = new JSONObject();
        // put throws only for a null key, so with these fixed keys the empty catch never loses a
        // field.
        try {
            root.put("type", 3);
            data.put("status", status);
            root.put("data", data);
        } catch (Exception e) {
        }
        // When the app is not running the message is dropped, but the upgrade state and broadcast
        // above have already been committed.
        if (AppUtils.isAppRunning2(context)) {
            handler.obtainMessage(1, root.toString()).sendToTarget();
        }

    }

    /**
     * Ends a pending upgrade once. Only when the task status is 0 does it store 1 for status 0 or
     * -1 otherwise, zero the timestamp, set the retry count to 100 on success or 0 on failure, and
     * broadcast the matching action. It returns whether it acted, so later calls return false
     * until something sets the status back to 0.
     */
    private boolean finishUpgrade(int status) {
        boolean finish = false;
        synchronized (lock) {
            if (upgradeTask.getStatus() == 0) {
                Logger.debug("MessageService", "finishUpgrade");
                finish = true;
                upgradeTask.setStatus(status == 0 ? 1 : -1);
                upgradeTask.setTimestamp(0L);
                upgradeTask.setRetryCount(status == 0 ? 100 : 0);

                Intent i = new Intent(
                        status == 0 ? "router_rom_upgrade_success"
                                : "router_rom_upgrade_fail");
                // The state above changes for any router, but the broadcast goes out only when the
                // upgrade matches the current router.
                sendIfCurrentRouter(i);
            }
        }

        return finish;
    }

    /**
     * Drops the broadcast when no router is current or its MAC differs.
     */
    private void sendIfCurrentRouter(Intent i) {
        if (isCurrentRouter(upgradeTask.getDownloadUrl())) {
            sendBroadcast(i);
        }
    }

    /**
     * 在升级结束之前需要过滤升级消息
     */
    boolean isPendingUpgradeMessage(String message) {
        // For a type 3 message this calls finishUpgrade, so testing the message also commits its
        // result; true, meaning filter it out, comes back only when no upgrade was pending. Other
        // types and unparsable text return false, and a type 3 message without data fails on
        // data.optInt and also ends as false.
        try {
            JSONObject root = new JSONObject(message);
            if (root.optInt("type") == 3) {
                JSONObject data = root.optJSONObject("data");
                int status = data.optInt("status");
                return !finishUpgrade(status);
            }
        } catch (Exception e) {
        }
        return false;
    }

    /**
     * Shows the outcome of a type 3 message: status 0 gives a success toast and starts
     * MainActivity in a new task with upgrade_rom_reboot_key true; any other status gives a long
     * failure toast. Push notice 3 is sent in both cases, and true means the message was handled
     * here.
     */
    boolean handleUpgradeMessage(String message) {
        try {
            JSONObject root = new JSONObject(message);
            if (root.optInt("type") == 3) {
                JSONObject data = root.optJSONObject("data");
                int status = data.optInt("status");
                if (status == 0) {
                    ToastHelper.showBottomToast(this,
                            getString(R.string.router_upgrade_success_content));

                    Intent mainIntent = new Intent(this, MainActivity.class);
                    mainIntent.putExtra("upgrade_rom_reboot_key", true);
                    ActivityUtils.startIntentNewTask(this, mainIntent);
                } else {
                    ToastHelper.showBottomToast(this,
                            getString(R.string.router_upgrade_fail_content),
                            Toast.LENGTH_LONG);
                }

                RouterUtils.sendPushNotice(this, 3);

                return true;
            }
        } catch (Exception e) {

        }
        return false;
    }

    @Override
    public void onCreate() {
        // Must come first: every helper below reads context.
        context = this;

        // Restores the last saved router into OnlineManager so checks such as isCurrentRouter have
        // a router before fresh data arrives.
        RouterInfo routerInfo = RouterPrefs.loadLastRouterInfo(context);
        Logger.debug("MessageService", "onCreate routerInfo = " + routerInfo);
        OnlineManager.saveRouterInfo(context, routerInfo, false, false);

        String mUserId = PushMsgStore.loadUserId(context);
        Logger.debug("MessageService", "onCreate mUserId = " + mUserId);
        // A user is restored only when an id was stored; otherwise none is saved here and getKey
        // can return null.
        if (!TextUtils.isEmpty(mUserId)) {
            UserInfo userInfo = new UserInfo();
            userInfo.setUserId(mUserId);
            OnlineManager.saveUserInfo(context, userInfo);
        }

        // Cloud client: a PollingClient built with 300 and 3, the stored user id plus the @sr
        // suffix, and NetworkAvailableChecker as its listener.
        miopHandler = new PushMessageHandler(this, new PollingClient(300, 3));
        miopHandler.setUserSuffix("@sr");
        miopHandler.setUserId(mUserId);

        miopHandler.setListener(new NetworkAvailableChecker(this));

        /** 本地推送 */
        String ticket = ProviderHelper.queryPref(this, "local_manage_token_key");
        // Logs only whether the ticket is set, never its value.
        Logger.debug("MessageService", "ticket : " + (TextUtils.isEmpty(ticket) ? "empty" : "set"));
        localHandler = new PushMessageHandler(this, new RouteClient());
        localHandler.setUserId(ticket); // Ticket作为消息推送的userId传入
        localHandler.setListener(new AppRunningChecker(this));

        // 注册ticket会话观察者
        registerTicketObserver();

        // Backs isFirstMessage; it is created after both handlers and is sized for 100 message
        // ids.
        midCache = new LruCache(100);

        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
        intentFilter.addAction(WifiManager.NETWORK_STATE_CHANGED_ACTION);
        wifiReceiver = new UserStatusReceiver(this);
        registerReceiver(wifiReceiver, intentFilter);

        // The package makes the broadcast reach the manifest's ServiceWatcher on Android 8 and
        // later; Android 12 and later want the mutability flag.
        PendingIntent pi = PendingIntent.getBroadcast(this, 0,
                new Intent("com.qihoo.srouter.action.SERVICE_WATCHER").setPackage(getPackageName()),
                PendingIntent.FLAG_IMMUTABLE);
        // cancel drops a schedule left by an earlier run; the alarm then fires at once and every
        // 60 * 1000 ms = 60 s of elapsed time, and ELAPSED_REALTIME does not wake a sleeping
        // device.
        AlarmManager am = (AlarmManager) getSystemService(Context.ALARM_SERVICE);
        am.cancel(pi);
        am.setRepeating(AlarmManager.ELAPSED_REALTIME, SystemClock.elapsedRealtime(), 60 * 1000, pi);

        // 注册通知栏控制广播
        registerSwitcherReceiver();

        // 发送刷新通知栏通知
        NotificationUtils.sendRefreshSwitcherBroadcast(this);
        // The listener is added only after both handlers and midCache exist, since it works
        // through them.
        OnlineManager.addListener(this, messageListener);
        registerNetReceiver();
        cleanLocalPushFiles();
    }

    /**
     * 注册网络变化监听广播
     */
    private void registerNetReceiver() {
        // Any exception from registration is ignored, leaving the service running without this
        // receiver.
        if (netStatusReceiver == null) {
            netStatusReceiver = new NetStatusReceiver(this);
        }
        IntentFilter intentFilter = new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION);
        try {
            registerReceiver(netStatusReceiver, intentFilter);
        } catch (Exception e) {

        }
    }

    /**
     * 反注册网络变化监听广播
     */
    private void unregisterNetReceiver() {
        // Unregistering a receiver that is not registered throws IllegalArgumentException, which
        // is ignored here.
        if (netStatusReceiver != null) {
            try {
                unregisterReceiver(netStatusReceiver);
            } catch (Exception e) {

            }
        }
    }

    /**
     * 移除常驻通知
     */
    private void removeSwitcherNotification() {
        // Sends the remove action, which NotificationSwitcherReceiver handles by leaving the
        // foreground state.
        NotificationUtils.sendRemoveSwitcherBroadcast(context);
    }

    /**
     * This only changes state when the current router's MAC matches the stored login
     * BSSID. Off Wi-Fi, the state becomes 1 only if the router is bound, the user is logged in
     * and some other network is up; that path also clears experience mode. On Wi-Fi, an available
     * login-router network sets state 1. When the router is bound and logged in but that network
     * is unavailable, the state is left as it was.
     */
    protected void checkRouterState() {
        RouterInfo info = OnlineManager.getCurrentRouterInfo(context);
        if (info != null) {
            // Both branches first compare the stored login BSSID with the router MAC; only a match
            // can change the state.
            if (!NetworkUtils.isWifiConnected(this)) {
                String lastRouterMac = ProviderHelper.queryPref(this,
                        "login_router_bssid");
                if (AppUtils.isSameRouterMac(lastRouterMac, info.getMac())) {
                    if (info.isBindWith360Account() && OnlineManager.isUserLoggedIn(context)) {
                        if (NetworkUtils.isAnyNetworkConnected(context)) {
                            RouterPrefs.saveFlagBoolean(context, "is_experience_mode",
                                    false);
                            info.setState(1);
                            // State 1 is set before the refresh broadcast because
                            // NotificationSwitcherReceiver shows the status notification only for
                            // state 1.
                            NotificationUtils.sendRefreshSwitcherBroadcast(context);
                            Logger.debug("MessageService", "checkRouterState 2");
                        } else {
                            // Bound and logged in but with no network at all: state 0, and the
                            // status notification is removed.
                            info.setState(0);
                            removeSwitcherNotification();
                            Logger.debug("MessageService", "checkRouterState 3");
                        }
                    } else {
                        // Off Wi-Fi, an unbound router or a missing user always leads to state 0
                        // and removal, whatever the network.
                        info.setState(0);
                        removeSwitcherNotification();
                        Logger.debug("MessageService", "checkRouterState 1");
                    }
                }
                Logger.debug("MessageService", "checkRouterState 11");
            } else {
                Logger.debug("MessageService", "checkRouterState 8 ");
                Logger.debug("MessageService",
                        "checkRouterState 20 " + info.getMac()
                                + " pref = " + ProviderHelper
                                .queryPref(this, "login_router_bssid"));
                String lastRouterMac = ProviderHelper.queryPref(this,
                        "login_router_bssid");
                if (AppUtils.isSameRouterMac(lastRouterMac, info.getMac())) { // 在当前路由器Wifi网络下哦
                    Logger.debug("MessageService", "checkRouterState 21");
                    if (info.isBindWith360Account() && OnlineManager.isUserLoggedIn(context)) { // router bound to the account and a user logged in
                        // Unlike the branch below, an unavailable network here leaves the state
                        // and the notification as they were.
                        if (NetworkUtils.isLoginRouterWifiAvailable(context)) {
                            info.setState(1);
                            NotificationUtils.sendRefreshSwitcherBroadcast(context);
                            Logger.debug("MessageService", "checkRouterState 30");
                        } else {
                            Logger.debug("MessageService", "checkRouterState 31");
                        }
                    } else { // router not bound to the account, or no user logged in
                        Logger.debug("MessageService", "checkRouterState 22");
                        // Not bound or not logged in: availability of the login router network
                        // alone decides between state 1 and state 0.
                        if (NetworkUtils.isLoginRouterWifiAvailable(context)) {
                            info.setState(1);
                            NotificationUtils.sendRefreshSwitcherBroadcast(context);
                            Logger.debug("MessageService", "checkRouterState 4");
                        } else {
                            info.setState(0);
                            removeSwitcherNotification();
                            Logger.debug("MessageService", "checkRouterState 5");
                        }
                    }
                }
                Logger.debug("MessageService", "checkRouterState 9");
            }
            Logger.debug("MessageService", "checkRouterState 15");
        }
    }

    @Override
    @Deprecated
    public void onStart(Intent intent, int startId) {
        // The default onStartCommand calls this on every start request, so each request starts
        // both clients again on fresh threads.
        super.onStart(intent, startId);
        startLocalPushService(); // 本地推送
        startMiopPushService(); // 云端推送
    }

    @Override
    public IBinder onBind(Intent intent) {
        return binder;
    }

    @Override
    public boolean onUnbind(Intent intent) {
        return super.onUnbind(intent);
    }

    @Override
    public void onDestroy() {
        // The OnlineManager listener is removed and the callbacks killed before the clients stop;
        // receiver unregistration failures are ignored.
        super.onDestroy();
        OnlineManager.removeListener(this, messageListener);
        callbacks.kill();
        miopHandler.stopPushClient();
        localHandler.stopPushClient();

        try {
            unregisterReceiver(wifiReceiver);
        } catch (Exception e) {
        }

        unregisterSwitcherReceiver();

        unregisterNetReceiver();
    }

    void showPushNotification(String message) {
        // Passes cache true to NotificationUtils.
        showPushNotification(message, true);
    }

    /**
     * Maps the type to a title, tip and fixed id: 1 new device (4098), 4 device join (4104), 2 ROM
     * upgrade (4099), 3 upgrade result (4100 success, 4112 failure), 100 app upgrade (4101), 5
     * breakdown (4103), 10 heart bleed (4113). Unmapped types, or a tip that resolves to null such
     * as breakdown status 0 or an unknown bleed type, leave title or tip empty and nothing is
     * shown. Example: {"type":2} gives id 4099 with the ROM upgrade strings.
     */
    void showPushNotification(String message, boolean cache) {
        String tip = emptyString, title = emptyString;
        int id = -1;
        int type = -1;
        String mac = emptyString;

        try {
            JSONObject json = new JSONObject(message);
            type = json.optInt("type");
            mac = json.optString("mac");
            String routerName = json.optString("ssid");
            if (type == 1) { // 新设备上线
                title = context.getString(R.string.push_notification_new_device_title, routerName);
                // Count for the signed-in user, 0 without one, placed into the tip text.
                int count = getNewDeviceCount();
                RouterInfo routerInfo = OnlineManager.getCurrentRouterInfo(context);
                // Without router info the _2 text is used; with it, the _2 text needs the accredit
                // status to be 1.
                boolean isLogin = true;
                if (routerInfo != null) {
                    isLogin = routerInfo.getWiflyNeedAccreditStatus() == 1;
                }
                if (isLogin) {
                    tip = context.getString(R.string.push_notification_new_device_2, count);
                } else {
                    tip = context.getString(R.string.push_notification_new_device_1, count);
                }
                id = 4098;
            } else if (type == 4) {
                title = context.getString(R.string.push_notification_new_device_title, routerName);
                tip = context.getString(R.string.push_notification_new_device_join);
                id = 4104;
            } else if (type == 2) {
                title = context.getString(R.string.push_notification_upgrade_title);
                tip = context.getString(R.string.push_notification_rom_upgrade);
                id = 4099;
            } else if (type == 3) { // 路由器升级
                title = context.getString(R.string.push_notification_upgrade_title);
                JSONObject data = json.optJSONObject("data");
                int status = data.optInt("status");
                if (status == 0) {
                    tip = context.getString(R.string.push_notification_rom_upgrade_success);
                    id = 4100;
                } else {
                    tip = context.getString(R.string.push_notification_rom_upgrade_fail);
                    id = 4112;
                }
            } else if (type == 100) { // APP升级
                title = context.getString(R.string.push_notification_upgrade_title);
                tip = context.getString(R.string.push_notification_app_upgrade);
                id = 4101;
            } else if (type == 5) { //断网
                title = context.getString(R.string.push_notification_router_breakdown);
                // Status and bleed type are read by RouterJsonParser from the raw text, not from
                // json.
                int status = RouterJsonParser.getStatus(message);
                tip = getBreakdownText(status);
                id = 4103;
            } else if (type == 10) { //心脏出血
                title = context.getString(R.string.push_notification_heart_bleed);
                int bleedType = RouterJsonParser.getType(message);
                Logger.debug("MessageService", "bleedType = " + bleedType);
                tip = getBleedText(bleedType);
                id = 4113;
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // The mac and type go along so the notification carries the router and message kind.
        if (!TextUtils.isEmpty(title) && !TextUtils.isEmpty((tip))) {
            NotificationUtils.showAppNotification(context, title, tip, id, mac, type, cache);
        }
    }

    /**
     * Status 0 yields null, so a breakdown message with status 0 shows no notification; any code
     * not listed gets the unknown text.
     */
    private String getBreakdownText(int status) {
        String tip = null;
        switch (status) {
            case 0:
                break;
            case DiagnoseManager.EXCEPTION_CODE_CABLE_DISCONNECT:
                tip = context.getString(R.string.push_notification_breakdown_cable);
                break;
            case DiagnoseManager.EXCEPTION_CODE_NET_CARD_ERR:
                tip = context.getString(R.string.push_notification_breakdown_card);
                break;
            case DiagnoseManager.EXCEPTION_CODE_CANNOT_GET_IP:
                tip = context.getString(R.string.push_notification_breakdown_ip);
                break;
            case DiagnoseManager.EXCEPTION_CODE_DNS_ERR:
                tip = context.getString(R.string.push_notification_breakdown_dns);
                break;
            case DiagnoseManager.EXCEPTION_CODE_ACCOUNT_DENIED:
                tip = context.getString(R.string.push_notification_breakdown_denied);
                break;
            default:
                tip = context.getString(R.string.push_notification_breakdown_unknow);
                break;
        }

        return tip;
    }

    /**
     * Only types 1 to 3 have text; any other value returns null and suppresses the notification.
     */
    private String getBleedText(int type) {
        String tip = null;
        switch (type) {
            case 1:
                tip = context.getString(R.string.push_notification_heart_bleed_https);
                break;
            case 2:
                tip = context.getString(R.string.push_notification_heart_bleed_vpn);
                break;
            case 3:
                tip = context.getString(R.string.push_notification_heart_bleed_mail);
                break;
            default:
                break;
        }

        return tip;
    }

    private void registerTicketObserver() {
        ContentResolver resolver = getContentResolver();
        TicketObserver ticketObserver = new TicketObserver(this, context, new Handler());
        // notifyForDescendants is true, so changes under any child of prefUri reach
        // TicketObserver; its callbacks run on a Handler bound to the calling thread's looper.
        resolver.registerContentObserver(PrefContract.prefUri, true, ticketObserver);
    }

    /**
     * 已经是最新版本了
     */
    boolean isAppUpToDate(String message) {
        // Only type 100 messages can be up to date. A missing version_code counts as
        // Integer.MAX_VALUE and a failed package lookup leaves clientCode 0, so either reports not
        // up to date. Example: server 12 and client 12 give true; server 13 and client 12 give
        // false.
        try {
            JSONObject json = new JSONObject(message);
            if (json.optInt("type") == 100) {
                int serverCode = json.optJSONObject("data")
                        .optInt("version_code", Integer.MAX_VALUE);
                int clientCode = 0;
                try {
                    clientCode = context.getPackageManager()
                            .getPackageInfo(context.getPackageName(), PackageManager.GET_CONFIGURATIONS).versionCode;
                } catch (Exception e) {
                }
                return serverCode <= clientCode;
            }
        } catch (Exception e) {
        }
        return false;
    }

    /**
     * 是第一次处理此通知
     */
    final boolean isFirstMessage(String message) {
        // A message without mid is always treated as first, so it is never deduplicated. Otherwise
        // the first sighting stores the id and later ones return false. The check and the insert
        // share one synchronized block, so two threads with the same id cannot both see it as new.
        String mid = null;
        try {
            JSONObject root = new JSONObject(message);
            mid = root.optString("mid");
        } catch (Exception e) {
        }

        if (TextUtils.isEmpty(mid)) {
            return true;
        }

        synchronized (midCache) {
            if (midCache.containsKey(mid)) {
                Logger.debug("MessageService", "mid has exists mid : " + mid);
                return false;
            } else {
                midCache.put(mid, null);
                return true;
            }
        }
    }

    /**
     * 是否是当前路由器
     */
    final boolean isCurrentRouterMessage(String message) {
        // Any parse failure is logged and counted as another router.
        try {
            JSONObject root = new JSONObject(message);
            String mac = root.optString("mac");
            return isCurrentRouter(mac);
        } catch (JSONException e) {
            Logger.warning("MessageService", "isCurrentRouter JSONException ", e);
        } catch (Exception e) {
            Logger.warning("MessageService", "isCurrentRouter Exception ", e);
        }
        return false;
    }

    /**
     * 是否是当前路由器
     */
    final boolean isCurrentRouter(String mac) {
        RouterInfo routerInfo = OnlineManager.getCurrentRouterInfo(context);
        Logger.debug("MessageService", "isCurrentRouter mac = " + mac + " routerInfo = " + routerInfo);
        // Both MACs must be non-empty, and case is ignored, so upper- and lower-case forms of one
        // MAC match.
        return routerInfo != null && !TextUtils.isEmpty(routerInfo.getMac()) && !TextUtils
                .isEmpty(mac) && mac.equalsIgnoreCase(routerInfo.getMac());
    }

    /**
     * 允许新设备接入
     */
    final void permitDevice(final String mac, final String routerId, final String deviceId) {
        // This overload always passes isPublic 1.
        final int isPublic = 1;
        permitDevice(isPublic, mac, routerId, deviceId);
    }

    protected void permitDevice(int isPublic, final String mac, final String routerId,
            final String deviceId) {
        // The task gets isPublic as its string parameter; ErrorResultCallback receives isPublic
        // and deviceId for its result.
        new PermitDeviceTask(context, isPublic, mac, routerId).execute(
                new ErrorResultCallback(this, isPublic, deviceId), String.valueOf(isPublic));
    }

    /**
     * 加入黑名单
     *
     * @param mac      设备Mac
     */
    void deleteDevice(final String mac, String deviceName, final String routerId,
            final String deviceId) {
        // This phone's own MAC cannot be blacklisted; a tip is shown and no task runs.
        if (AppUtils.isMyMac(context, mac)) {
            ToastHelper.showBottomToast(context, R.string.device_black_add_me_tip);
            return;
        }

        // The MAC is the task parameter; DeleteDeviceCallback receives deviceId for the result.
        new KickDeviceTask(context, routerId).execute(new DeleteDeviceCallback(this, deviceId), mac);
    }

    /**
     * Plays the default notification sound once as the new-device dialog appears.
     */
    private void playRingTone() {
        Uri uri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
        Ringtone r = RingtoneManager.getRingtone(context, uri);
        r.play();
    }

    /**
     * 展示新设备自动接入对话框
     */
    final void showNewDeviceDialog(String message) {
        // For a type 1 message with at least one counted new device, shows a system-alert dialog.
        // With exactly one, it names the device and offers blacklist (negative) and allow
        // (positive) buttons. With more, it shows the count and one details button for
        // OpenDeviceClickListener with the router MAC. Cancelling goes to DeleteCancelListener
        // with the whole message.
        try {
            JSONObject root = new JSONObject(message);
            String routerName = root.optString("ssid");
            String routerMac = root.optString("mac");
            int count = getNewDeviceCount();
            JSONObject data = root.getJSONObject("data");
            if (data == null || count <= 0) {
                return;
            }
            String routerId = RouterJsonParser.getRouterId(message);
            DeviceInfo deviceInfo = DeviceInfo.fromJson(data.toString());
            String deviceMac = deviceInfo.getDeviceMac();
            String deviceName = deviceInfo.getDisplayName();

            // Only one dialog at a time: an earlier one is dismissed before the new one replaces
            // it.
            if (dialog != null) {
                dialog.dismiss();
            }

            dialog = AlertDialogHelper.create(context);
            dialog.showAsSystemAlert();

            dialog.setTitleBackground(R.drawable.common_global_dialog_title_bg);
            TextView titleView = dialog.getTitleView();
            // The title text is cleared so the title shows only the drawable on its left.
            titleView.setText("");
            titleView.setCompoundDrawablesWithIntrinsicBounds(
                    R.drawable.common_global_dialog_title, 0, 0, 0);

            dialog.setCancelListener(new DeleteCancelListener(this, message));
            String content;
            if (count == 1) {
                content = context.getString(R.string.new_device_dialog_conent_1, deviceName,
                        routerName);
                dialog.setNegativeButtonRes(R.string.device_list_add_to_black,
                        new UpgradeConfirmClickListener(this, deviceMac, deviceName, routerId,
                                message));
                dialog.setPositiveButtonRes(R.string.device_list_allow,
                        new UpgradeClickListener(this, deviceMac, routerId, message));
            } else {
                content = context.getString(R.string.new_device_dialog_conent, count, routerName);
                dialog.setNegativeButtonRes(R.string.new_device_dialog_btn_detail,
                        new OpenDeviceClickListener(this, routerMac));
            }
            // The sound plays before the content is set and the dialog shown, and only once
            // parsing has succeeded.
            playRingTone();
            dialog.setContentWithGravity(content, Gravity.CENTER);
            dialog.show();
        } catch (JSONException e) {
            Logger.warning("MessageService", "processNewDeviceMsg JSONException ", e);
        } catch (Exception e) {
            Logger.warning("MessageService", "processNewDeviceMsg Exception ", e);
        }
    }

    /**
     * 新设备上线的如何处理
     */
    final boolean postNewDeviceMessage(String message) {
        // Returns false for any type but 1. Without router info both flags are true, so the
        // message is posted. With accredit status 1, a ServiceRestartTask carrying the message is
        // posted to handler and true returned; otherwise true comes back without posting when
        // wifly status is not 1, and false when it is 1.
        try {
            JSONObject root = new JSONObject(message);
            int type = root.optInt("type");
            if (type != 1) {
                return false;
            }

            RouterInfo routerInfo = OnlineManager.getCurrentRouterInfo(context);
            boolean isGuest = false;
            boolean isCurrentRouter = false;
            if (routerInfo != null) {
                isGuest = routerInfo.getWiflyStatus() == 1;
                isCurrentRouter = routerInfo.getWiflyNeedAccreditStatus() == 1;
            } else {
                isGuest = true;
                isCurrentRouter = true;
            }

            if (isCurrentRouter) {
                handler.post(new ServiceRestartTask(this, message));
                return true;
            } else if (!isGuest) {
                return true;
            }
        } catch (JSONException e) {
            Logger.warning("MessageService", "processNewDeviceMsg JSONException ", e);
        } catch (Exception e) {
            Logger.warning("MessageService", "processNewDeviceMsg Exception ", e);
        }
        return false;
    }

    final void startLocalPushService() {
        if (localHandler != null) {
            // Each call starts a new thread running PollStopTask; the null check covers calls made
            // before onCreate builds the handler.
            new Thread(new PollStopTask(this)).start();
            Logger.debug("MessageService", "startLocalPushService");
        }
    }

    final void startMiopPushService() {
        if (miopHandler != null) {
            // Each call starts a new thread running PushClientConnectTask, so calls from onStart
            // and network changes can overlap.
            new Thread(new PushClientConnectTask(this)).start();
            Logger.debug("MessageService", "startMiopPushService");
        }
    }

    /**
     * Starts both push clients, each only where its own checker lets it.
     */
    final void startServices() {
        startLocalPushService();
        startMiopPushService();
    }

    /**
     * A connectivity change may bring the network back: the cloud client then connects, unless
     * it is already running.
     */
    final void onNetworkChanged() {
        startMiopPushService();
    }

    /**
     * Registered in onCreate and unregistered in onDestroy; it owns the foreground status
     * notification.
     */
    NotificationSwitcherReceiver switcherReceiver = new NotificationSwitcherReceiver();

    /**
     * 注册通知栏广播
     */
    private void registerSwitcherReceiver() {
        // All five actions reach NotificationSwitcherReceiver.onReceive, which tells them apart by
        // name ignoring case.
        IntentFilter filter = new IntentFilter("com.qihoo.srouter.ACTION_REFRESH_NOTIFICATION_SWITHER");
        filter.addAction("com.qihoo.srouter.ACTION_REFRESH_GUEST_MODE_COUNTDOWN");
        filter.addAction("com.qihoo.srouter.ACTION_REMOVE_NOTIFICATION_SWITCHER");
        filter.addAction("com.qihoo.srouter.ACTION_REFRESH_PART_NOTIFICATION_SWITHER");
        filter.addAction("com.qihoo.srouter.ACTION_REFRESH_DEV_NUM");
        try {
            registerReceiver(switcherReceiver, filter);
        } catch (Exception e) {
        }
    }

    /**
     * 反注册通知栏广播
     */
    private void unregisterSwitcherReceiver() {
        try {
            unregisterReceiver(switcherReceiver);
        } catch (Exception e) {
        }
    }

    private void cleanLocalPushFiles() {
        // Started last in onCreate, after the handlers and receivers are in place.
        new LocalPushFileCleaner(this).start();
    }

    /**
     * Keeps a foreground notification with id 4102 while the current router has state 1 and
     * isOnline is false. The first qualifying broadcast builds it and calls startForeground; later
     * ones update only the part the action names and post it again. Every other case, and the
     * remove action, stops the foreground state.
     */
    public class NotificationSwitcherReceiver extends BroadcastReceiver {

        /**
         * Null while not in the foreground; it also decides between building and updating.
         */
        private Notification notification;

        public NotificationSwitcherReceiver() {
        }

        public void stopSwitcher(Context context) {
            // stopForeground(true) also removes the notification; clearing the field makes the
            // next qualifying broadcast rebuild it.
            MessageService.this.stopForeground(true);
            notification = null;
        }

        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            // Defaults to 0 when absent; used when building the views and for the guest countdown
            // action.
            int countDown = intent.getIntExtra(
                    "EXTER_BROADCAST_FLAG_GUEST_COUNT_DOWN",
                    0);
            Logger.debug("MessageService", "NotificationSwitcherReceiver onReceive action = " + action + " countDown = " + countDown);
            // Remove is checked before the feature and notification checks, so it works even when
            // those are off.
            if (action.equalsIgnoreCase("com.qihoo.srouter.ACTION_REMOVE_NOTIFICATION_SWITCHER")) {
                stopSwitcher(context);
            } else if (RouterUtils.isFeatureEnabled()) {

                // With notifications disabled the receiver returns without stopping a notification
                // already shown.
                if (!RouterUtils.isNotificationEnabled(MessageService.this.context)) { // 通知栏没有被打开
                    return;
                }

                RouterInfo routerInfo = OnlineManager.getCurrentRouterInfo(MessageService.this.context);
                Logger.debug("MessageService", "NotificationSwitcherReceiver onReceive action = " + action + " routerInfo = " + routerInfo);
                if (routerInfo != null && !routerInfo.isOnline() && routerInfo.getState() == 1) {
                    if (notification == null) {
                        notification = NotificationUtils.createNotification(context);
                        notification.contentView = NotificationUtils.createDeviceNotifyViews(context, countDown);
                        MessageService.this.startForeground(4102, notification);
                    } else { //更新数据
                        if (action.equalsIgnoreCase("com.qihoo.srouter.ACTION_REFRESH_NOTIFICATION_SWITHER")) {
                            NotificationUtils.updateSwitcherViews(MessageService.this.context, notification.contentView);
                        } else if (action.equalsIgnoreCase("com.qihoo.srouter.ACTION_REFRESH_GUEST_MODE_COUNTDOWN")) {
                            NotificationUtils.bindGuestModeView(MessageService.this.context, notification.contentView, countDown);
                        } else if (action.equalsIgnoreCase("com.qihoo.srouter.ACTION_REFRESH_PART_NOTIFICATION_SWITHER")) {
                            // -1 means the extra is absent; any other value refreshes that
                            // switcher view, whatever the value.
                            int wifiFlag = intent.getIntExtra("EXTER_BROADCAST_FLAG_WIFI_SWITCHER", -1);
                            int wiflyFlag = intent.getIntExtra("EXTER_BROADCAST_FLAG_WIFLY_SWITCHER", -1);
                            if (wifiFlag != -1) {
                                NotificationUtils.bindWifiSwitcherView(MessageService.this.context, notification.contentView);
                            }
                            if (wiflyFlag != -1) {
                                NotificationUtils.bindWifySwitcherView(MessageService.this.context, notification.contentView);
                            }
                        } else if (action.equalsIgnoreCase("com.qihoo.srouter.ACTION_REFRESH_DEV_NUM")) {
                            NotificationUtils.bindNewDeviceView(MessageService.this.context, notification.contentView);
                        }
                        // Posting again under 4102 shows the updated views in the existing
                        // foreground notification.
                        NotificationUtils.showNotification(context, 4102, notification);
                    }
                } else {
                    stopSwitcher(context);
                }
            }
        }
    }

}
