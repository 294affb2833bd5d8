/*
 * Application object that holds the current user, router and router map, the binding to the
 * background message service, the listeners for its messages, and guest-mode countdown state.
 * onCreate sets up download and upload managers only in the main process, installs CrashHandler,
 * configures account services, migrates two stored prefs into the provider once, starts and binds
 * the message service, and registers receivers. Most static helpers cast the context's application
 * context to this class and forward to an instance method that calls the bound service. That
 * method logs and returns a default when the call fails, as it does until RouterServiceConnection
 * stores the service.
 */
package com.qihoo.srouter;

import android.app.ActivityManager;
import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.os.Handler;
import android.os.RemoteException;
import android.text.TextUtils;

import com.qihoo.srouter.constant.AppInfo;
import com.qihoo.srouter.comp.GuestModeTimeCount;
import com.qihoo.srouter.diagnosis.DiagnoseController;
import com.qihoo.srouter.manager.DiagnoseControler;
import com.qihoo.srouter.download2.DownloadManager;
import com.qihoo.srouter.ex.MessageListener;
import com.qihoo.srouter.ex.aidl.IMessageService;
import com.qihoo.srouter.ex.aidl.IMessageServiceCallback;
import com.qihoo.srouter.ex.cache.RouterPrefs;
import com.qihoo.srouter.model.RouterInfo;
import com.qihoo.srouter.model.TransferRecord;
import com.qihoo.srouter.model.UserInfo;
import com.qihoo.srouter.provider.ProviderHelper;
import com.qihoo.srouter.upload.UploadManager;
import com.qihoo.srouter.util.Logger;
import com.qihoo.srouter.util.NetworkUtils;
import com.qihoo.srouter.util.RouterUtils;
import com.qihoo360.accounts.QihooAccount;
import com.qihoo360.accounts.QihooAccountManager;
import com.qihoo360.accounts.svc.DefaultLocalAccounts;
import com.qihoo360.accounts.svc.QihooServiceController;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class RouterApplication extends Application {

    private static final String TAG = "RouterApplication";
    private UserInfo userInfo;

    /**
     * Package-visible so that WifiSwitchReceiver can update its Wi-Fi fields in place.
     */
    RouterInfo routerInfo;
    /**
     * setRouterMap replaces this map wholesale, and clearRouterMap empties whichever map is
     * current, including one a caller passed in.
     */
    private Map routerMap = new HashMap();
    public DiagnoseController routerManager;
    public DiagnoseControler mDiagnoseControler;

	private boolean ready = true;

    /**
     * Bound service proxy. It is null until RouterServiceConnection connects and again after a
     * disconnect; calls on it then throw and are caught by the catch blocks below.
     */
    IMessageService service;
    /**
     * Set by RouterServiceConnection; onCreate starts and binds the service only while this is
     * false.
     */
    boolean serviceConnected = false;

    /**
     * Synchronized because RemoteMessageHandler appends to it from the binder thread, while
     * removeMessage removes entries from other threads.
     */
    List messages = Collections.synchronizedList(new ArrayList());
    /**
     * Plain list that MessageDispatchTask reads on the Handler thread, so addListener and
     * removeListener must not run during a dispatch.
     */
    List listeners = new ArrayList();

    private boolean pollingEnabled = true;
    private ArrayList newDevices = new ArrayList();
    private TransferRecord routerModel;

    private ServiceConnection serviceConnection = new RouterServiceConnection(this);

    /**
     * One callback instance, so the callback registered on connect is the same one onTerminate
     * unregisters.
     */
    IMessageServiceCallback messageListener = new RemoteMessageHandler(this);
    /**
     * The no-argument constructor binds to the looper of the thread that constructs the
     * application, which is the main thread.
     */
    Handler handler = new Handler();

    BroadcastReceiver wifiSwitchReceiver;
    BroadcastReceiver guestCountDownReceiver;
    /**
     * Created by the first startGuestModeCountDown and reused afterwards.
     */
    private GuestModeTimeCount guestCountDownTimer = null;

    /**
     * Token of the newest guest countdown. GuestCountDownReceiver writes it and
     * isGuestModeTimeCountDownNotOverdue reads it; it is 0 until the first broadcast.
     */
    long guestModeToken = 0L;

    public void removeMessage(String msg) {
        if(messages != null) {
            messages.remove(msg);
        }
    }

    @Override
    public void onCreate() {
        super.onCreate();

        // onCreate runs once in every process of the app, so the download and upload managers are
        // set up only in the main process.
        if (isMainProcess(this)) {
            DownloadManager.init(this);
            UploadManager.init(this);
        }

        // launchCount lives only in memory, so every process start counts from zero.
        resetLaunchCount(this);
        AppInfo.loadPackageInfo(this);
        CrashHandler crashHandler = CrashHandler.getInstance();
        crashHandler.init(getApplicationContext());

        QihooServiceController.enableCSAuthInDebugMode(true);
        QihooServiceController.installServiceHost(new DefaultLocalAccounts());
        QihooServiceController.initAuthKeyParameter("YOUR_APP_ID",
                "YOUR_AUTH_KEY", "YOUR_SIGN_KEY");

        // One-time migration: copies the stored router BSSID and local token from prefs into the
        // provider, then saves a flag so later launches skip this step.
        boolean isSyncTicket = RouterPrefs.loadFlagBoolean(RouterApplication.this,
                "is_sync_provider_ticket", false);
        if (isSyncTicket == false) {
            String routerBssid = RouterPrefs.loadFlagString(RouterApplication.this,
                    "login_router_bssid");
            String token = RouterPrefs.loadFlagString(RouterApplication.this,
                    "local_manage_token_key");
            ProviderHelper.updatePrefPair(RouterApplication.this, "login_router_bssid",
                    routerBssid, "local_manage_token_key", token);
            RouterPrefs.saveFlagBoolean(RouterApplication.this, "is_sync_provider_ticket", true);
        }

        // startMessageService both starts and binds the service; the binding completes later
        // through RouterServiceConnection.
        if (serviceConnected == false) {
            startMessageService();
        }

        routerManager = new DiagnoseController(this);
        mDiagnoseControler = new DiagnoseControler(this);

        Logger.debug(TAG, "------------- onCreate() is called ----------------");

        // The Wi-Fi switch receiver is registered only in the main process; the guest countdown
        // receiver is registered in every process.
        if ( isMainProcess(this) ) {
            Logger.debug(TAG, "onCreate is main process ");
            registerWifiSwitchReceiver();
        }
        registerGuestCountDownReceiver();
    }

    private void registerWifiSwitchReceiver(){
        // The null check stops a second registration. A registration error is ignored, and the
        // field stays set anyway.
        if (wifiSwitchReceiver == null) {
            wifiSwitchReceiver = new WifiSwitchReceiver(this);
            IntentFilter partOpenFilter = new IntentFilter("com.qihoo.srouter.ACTION_REFRESH_PART_NOTIFICATION_SWITHER");
            try{
                registerReceiver(wifiSwitchReceiver, partOpenFilter);
            } catch (Exception e){
            }
        }
    }

    private void registerGuestCountDownReceiver(){
        // Unlike the Wi-Fi receiver, this creates and registers a new receiver on every call.
        guestCountDownReceiver = new GuestCountDownReceiver(this);
        IntentFilter guestCountDownFilter = new IntentFilter("com.qihoo.srouter.ACTION_START_COUNT_DOWN");
        try{
            registerReceiver(guestCountDownReceiver, guestCountDownFilter);
        } catch (Exception e){
        }
    }

    /**
     * Compares the process name from the application info with the name of the running process
     * that has this pid. If no running process matches, getProcessName returns null and the result
     * is false.
     */
    public static boolean isMainProcess(Context context) {
        String processName = context.getApplicationInfo().processName;
        String mainProcessName = getProcessName(context);
        return processName.equals(mainProcessName);
    }

    private static String getProcessName(Context cxt) {
        int pid = android.os.Process.myPid();
        ActivityManager am = (ActivityManager) cxt.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningAppProcessInfo> runningApps = am
                .getRunningAppProcesses();
        for (ActivityManager.RunningAppProcessInfo procInfo : runningApps) {
            if (procInfo.pid == pid) {
                return procInfo.processName;
            }
        }
        return null;
    }

    @Override
    public void onTerminate() {
        super.onTerminate();
        if(service != null) {
            try {
                service.unregisterCallback(messageListener);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        unbindService(serviceConnection);
        Logger.debug(TAG, "onTerminate, unbindService");
    }

    private void startMessageService() {
        Logger.debug(TAG, "startMessageService is called");
        Intent intent = new Intent("com.qihoo.srouter.action.MESSAGE_SERVICE");
        // Since Android 5 a service intent must name its package.
        intent.setPackage(getPackageName());
        // A started service keeps running after the binding is dropped, and BIND_AUTO_CREATE has
        // the system create the service for the binding if needed.
        startService(intent);
        bindService(intent, serviceConnection, Context.BIND_AUTO_CREATE);
    }

    /**
     * Each newly added listener gets its own OfflineMessageDelivery, run on a new thread.
     */
    private void startListenerTask(MessageListener listener) {
        OfflineMessageDelivery task = new OfflineMessageDelivery(this, listener);
        new Thread(task).start();
    }

    /**
     * Stores the user locally and pushes it to the service only when changed is true; a failed
     * push is logged and the local value stays.
     */
    public void setUserInfo(UserInfo userInfo, boolean changed) {
        this.userInfo = userInfo;
        if (changed) {
            syncUserInfo(userInfo);
        }
    }

    private void syncUserInfo(UserInfo user) {
        try {
            service.setUserInfo(user);
        } catch (RemoteException e) {
            e.printStackTrace();
        } catch (Exception e) {
            Logger.warning(TAG, "setUserInfo mService.userChanged Exception ", e);
        }
    }

    public UserInfo getUserInfo() {
        return userInfo;
    }

    /**
     * Same pattern as setUserInfo. clearAccountData passes null with changed false, so the service
     * is not told.
     */
    public void setRouterInfo(RouterInfo routerInfo, boolean changed) {
        this.routerInfo = routerInfo;
        if (changed) {
            syncRouterInfo(routerInfo);
        }
    }

    private void syncRouterInfo(RouterInfo router) {
        try {
            service.setRouterInfo(router);
        } catch (RemoteException e) {
            e.printStackTrace();
        } catch (Exception e) {
            Logger.warning(TAG, "syncServiceRouterInfo Exception ", e);
        }
    }

    public RouterInfo getRouterInfo() {
        return routerInfo;
    }

    public Map getRouterMap() {
        return routerMap;
    }

	public void clearRouterMap() {
		if ( routerMap != null ) {
			routerMap.clear();
		}
	}

    /**
     * Stores the caller's map reference, so later changes the caller makes to that map show up
     * here.
     */
    public void setRouterMap(Map routerMap, boolean changed) {
        this.routerMap = routerMap;
        if (changed) {
            syncRouterMap(routerMap);
        }
    }

    /**
     * Sends the map's values as an array in the map's iteration order, and a null or empty map as
     * null. Example: a map of three routers fills array slots 0 to 2 as cursor advances.
     */
    private void syncRouterMap(Map routerMap) {
        try {
            if (routerMap != null && !routerMap.isEmpty()) {
                RouterInfo[] routers = new RouterInfo[routerMap.size()];
                int cursor = 0;
                Iterator iterator = routerMap.values().iterator();
                while (iterator.hasNext()) {
                    RouterInfo router = (RouterInfo) iterator.next();
                    routers[cursor++] = router;
                }
                service.setRouterList(routers);
            } else {
                service.setRouterList(null);
            }
        } catch (RemoteException e) {
            e.printStackTrace();
        } catch (Exception e) {
            Logger.warning(TAG, "syncServiceRouterMap Exception ", e);
        }
    }

    /**
     * contains and remove use equals, so at most one equal listener is removed; addListener keeps
     * duplicates out.
     */
    public void removeListener(MessageListener listener) {
        if(listeners.contains(listener)){
            listeners.remove(listener);
        }
    }

    /**
     * Null and duplicate listeners are ignored, so the delivery task runs once for each distinct
     * listener.
     */
    public void addListener(MessageListener listener) {
        if (listener != null && listeners.contains(listener) == false) {
            listeners.add(listener);
            startListenerTask(listener);
        }
    }

    public boolean isReady() {
    	return ready;
    }

    /**
     * logout does nothing without this; releaseAccountManager closes it and sets it back to null.
     */
    private QihooAccountManager accountManager;
    public void setAccountManager(QihooAccountManager accountManager) {
        this.accountManager = accountManager;
    }

    /**
     * Builds an account object from the current user's fields and detaches it. A null userInfo or
     * any library error is caught and logged.
     */
    public void logout() {
        if (accountManager == null) {
            return;
        }
        try {
            String appName = userInfo.getAccountName();
            String appToken = userInfo.getUserId();
            String account = userInfo.getLoginCookie();
            String name = userInfo.getLoginToken();

            boolean auto = false;
            String csAuthKey = null;

            QihooAccount accountObj = new QihooAccount(appName, appToken, account, name, auto, csAuthKey);
            accountManager.detachAccount(accountObj);
        } catch (Exception e) {
            Logger.warning(TAG, "logout Exception", e);
        }
    }

    /**
     * Closes the account manager, empties the router map and clears the current router, without
     * telling the service.
     */
    public void clearAccountData() {
        releaseAccountManager();

        clearRouterMap();
        setRouterInfo(null, false);
    }

    public void releaseAccountManager() {
        if (accountManager != null) {
            try {
                accountManager.close();
            } catch (Exception e) {
                Logger.warning(TAG, "releaseAccountManager mAccountManager.close() Exception", e);
            }
            accountManager = null;
        }
    }

    /**
     * Passes the router id, name, mac and upgrade id to the service. As with the other service
     * calls, an unbound or failing service is only logged.
     */
    public void startPollingUpgradeStatus(String routerId, String routerName, String mac, String upgradeID) {
        Logger.debug(TAG, "startPollingUpgradeStatus routerId = " + routerId + " mac = " + mac);
        try {
            service.saveCredentials(routerId, routerName, mac, upgradeID);
        } catch (RemoteException e) {
            e.printStackTrace();
        } catch (Exception e) {
            Logger.warning(TAG, "mService.startPollingUpgradeStatus Exception ", e);
        }
    }

    public void stopPollingUpgradeStatus() {
        try {
            service.cancelUpgrade();
        } catch (RemoteException e) {
            e.printStackTrace();
        } catch (Exception e) {
            Logger.warning(TAG, "mService.stopPollingUpgradeStatus Exception ", e);
        }
    }

    /**
     * Returns 0 when the service call fails or the service is not bound.
     */
    public int getUpgradeProgress() {
        try {
            return service.getUpgradeStatus();
        } catch (RemoteException e) {
            e.printStackTrace();
        } catch (Exception e) {
            Logger.warning(TAG, "mService.getUpgradeProgress Exception ", e);
        }
        return 0;
    }

    /**
     * Returns -1 when the service call fails.
     */
    public int getUpgradeStatus() {
        try {
            return service.getUpgradeProgress();
        } catch (RemoteException e) {
            e.printStackTrace();
        } catch (Exception e) {
            Logger.warning(TAG, "mService.getUpgradeStatus Exception ", e);
        }
        return -1;
    }

    /**
     * Returns 0 when the service call fails.
     */
    public long getUpgradeTime() {
        try {
            return service.getLastUpdateTime();
        } catch (RemoteException e) {
            e.printStackTrace();
        } catch (Exception e) {
            Logger.warning(TAG, "mService.getUpgradeTime Exception ", e);
        }
        return 0;
    }

    /**
     * Returns null when the service call fails.
     */
    public String getUpgradeInfo() {
        try {
            return service.getRouterName();
        } catch (RemoteException e) {
            e.printStackTrace();
        } catch (Exception e) {
            Logger.warning(TAG, "mService.getUpgradeInfo Exception ", e);
        }
        return null;
    }

    /**
     * Returns the application's own list, so callers change shared state.
     */
    public static ArrayList getNewDevices(Context ctx) {
        return ((RouterApplication)ctx.getApplicationContext()).newDevices;
    }

    public static int getNewDeviceCount(Context ctx) {
        RouterApplication app = (RouterApplication)ctx.getApplicationContext();
        return app.queryNewDeviceCount();
    }

    /**
     * Asks the service first. If that throws, including when the service is not bound, it falls
     * back to the locally stored count for the current user id, or to 0 when there is no user id.
     */
    private int queryNewDeviceCount() {
        int ret = 0;
        try {
            ret = service.getRouterStatus();

        } catch (Exception e) {
            Logger.warning(TAG, "getNewDeviceCount Exception ", e);

            if (userInfo != null && !TextUtils.isEmpty(userInfo.getUserId())) {
                ret = RouterUtils.getNewDeviceCount(this, userInfo.getUserId());
            }
        }
        return ret;
    }

    public static void clearNewDeviceCount(Context ctx) {
        ((RouterApplication)ctx.getApplicationContext()).clearNewDeviceCountInternal();
    }

    /**
     * Same fallback shape: if the service call throws, the locally stored count for the user id is
     * reset instead.
     */
    private void clearNewDeviceCountInternal() {
        try {
            service.startUpgrade();

        } catch (Exception e) {
            Logger.warning(TAG, "clearNewDeviceCount Exception ", e);

            if (userInfo != null && !TextUtils.isEmpty(userInfo.getUserId())) {
                RouterUtils.resetNewDeviceCount(this, userInfo.getUserId());
            }
        }
    }

    public static String getNewDevicePushMsg(Context ctx) {
        ctx = ctx.getApplicationContext();
        RouterApplication app = (RouterApplication)ctx;
        return app.queryNewDevicePushMsg();
    }

    /**
     * Returns the empty string when the service call fails.
     */
    private String queryNewDevicePushMsg() {
        String ret = "";
        try {
            ret = service.getRouterToken();

        } catch (Exception e) {
            Logger.warning(TAG, "getNewDeviceCount Exception ", e);
        }
        return ret;
    }

    public static void clearLastNewDevicePushMsg(Context ctx) {
        ctx = ctx.getApplicationContext();
        RouterApplication app = (RouterApplication)ctx;
        app.clearLastNewDevicePushMsgInternal();
    }

    private void clearLastNewDevicePushMsgInternal() {
        try {
            service.reboot();
        } catch (Exception e) {
            Logger.warning(TAG, "clearLastNewDevicePushMsg Exception ", e);
        }
    }

    /**
     * These static helpers cast the application context to RouterApplication, so they work only
     * where the application is this class.
     */
    public static void startGuestModeCountDown(Context context) {
        ((RouterApplication)context.getApplicationContext()).startGuestModeCountDown();
    }

    public static void stopGuestModeCountDown(Context context, long token) {
        ((RouterApplication)context.getApplicationContext()).stopGuestModeCountDown(token);
    }

    /**
     * True only when the intent's token equals the stored one. With 5 stored, an intent carrying 4
     * returns false. A missing extra reads as 0, so it matches only while the stored token is
     * still 0.
     */
    public static boolean isGuestModeTimeCountDownNotOverdue(Context context, Intent intent) {
        long token = intent.getLongExtra("EXTER_BROADCAST_FLAG_GUEST_COUNT_DOWN_TOKEN", 0L);
        RouterApplication rt = (RouterApplication) context.getApplicationContext();
        Logger.debug(TAG, "isGuestModeTimeCountDownNotOverdue token = " + token + " mGuestModeTimeCountToken = " + rt.guestModeToken);
        return (token == rt.guestModeToken);
    }

    public static long getGuestModeToken(Context context) {
        RouterApplication rt = (RouterApplication) context.getApplicationContext();
        return rt.guestModeToken;
    }

    /**
     * Reuses one timer: a running timer is stopped first, otherwise one is created once. The timer
     * then gets the current token and starts, and the active flag is pushed to the service.
     */
    public void startGuestModeCountDown(){
        if (guestCountDownTimer != null) {
            guestCountDownTimer.stop();
        }else{
            guestCountDownTimer = new GuestModeTimeCount(RouterApplication.this, 60000, 1000);
        }
        guestCountDownTimer.setToken(guestModeToken);
        guestCountDownTimer.start3();
        setGuestCountDownActive(RouterApplication.this, true);
    }

    /**
     * Hands the token to the timer if there is one, and pushes the inactive flag to the service
     * even when there is no timer.
     */
    public void stopGuestModeCountDown(long token) {
        if (guestCountDownTimer != null) {
            guestCountDownTimer.stopByToken(token);
        }
        setGuestCountDownActive(RouterApplication.this, false);
    }

    /**
     * guestMode, ticketSynced, guestModeCountingDown and launchCount live only in memory and reset
     * when the process restarts.
     */
    private boolean guestMode;

    public static void setGuestMode(Context context, boolean guestMode) {
        RouterApplication routerApplication = (RouterApplication) context.getApplicationContext();
        routerApplication.guestMode = guestMode;
    }

    public static boolean isGuestMode(Context context){
        RouterApplication routerApplication = (RouterApplication) context.getApplicationContext();
        return routerApplication.guestMode;
    }

    private boolean ticketSynced;
    public static void setTicketSynced(Context context, boolean ticketSynced){
        RouterApplication routerApplication = (RouterApplication) context.getApplicationContext();
        routerApplication.ticketSynced = ticketSynced;
    }

    public static boolean isTicketSynced(Context context){
        RouterApplication routerApplication = (RouterApplication) context.getApplicationContext();
        return routerApplication.ticketSynced;
    }

    /**
     * Uploads saved crash reports only on a Wi-Fi connection; otherwise the files stay for a later
     * call.
     */
    public void uploadCrashReports(Context context) {
        if(NetworkUtils.isWifiConnected(context)) {
            CrashHandler crashHandler = CrashHandler.getInstance();
            crashHandler.sendSavedCrashReports();
        }
    }

    /**
     * Forwards the flag to the service; failures, including an unbound service, are silently
     * ignored.
     */
    public static void setGuestCountDownActive(Context context, boolean active) {
        RouterApplication app = (RouterApplication)context.getApplicationContext();
        app.syncServiceFlag(active);
    }

    public static boolean getServiceFlag(Context context) {
        RouterApplication routerApplication = (RouterApplication) context.getApplicationContext();
        return routerApplication.queryServiceFlag();
    }

    /**
     * Returns false when the service is unavailable or the call fails.
     */
    private boolean queryServiceFlag() {
        boolean ret = false;
        try {
            ret = service.isUpgrading();
        } catch (Exception e) {
        }
        return ret;
    }

    private void syncServiceFlag(boolean value) {
        try {
            service.setAutoUpgrade(value);
        } catch (Exception e) {
        }
    }

    public boolean getPollingEnabled() {
        return pollingEnabled;
    }

    public void setPollingEnabled(boolean pollingEnabled) {
        this.pollingEnabled = pollingEnabled;
    }

    private boolean guestModeCountingDown;

    private boolean getGuestModeCountingDown() {
        return guestModeCountingDown;
    }

    private void setGuestModeCountingDown(boolean guestModeCountingDown) {
        this.guestModeCountingDown = guestModeCountingDown;
    }

    public static boolean isGuestModeCountingDown(Context context){
        RouterApplication routerApplication = (RouterApplication) context.getApplicationContext();
        return routerApplication.getGuestModeCountingDown();
    }

    public static void setGuestModeCountingDown(Context context, boolean isCountingDown){
        RouterApplication routerApplication = (RouterApplication) context.getApplicationContext();
        routerApplication.setGuestModeCountingDown(isCountingDown);
    }

    private int launchCount;
    public static void resetLaunchCount(Context context){
        RouterApplication routerApplication = (RouterApplication) context.getApplicationContext();
        routerApplication.launchCount = 0;
    }
    /**
     * True once the count has been incremented three times since the last reset: counts 0, 1 and 2
     * return false, and 3 returns true.
     */
    public static boolean isLaunchCountExceeded(Context context){
        RouterApplication routerApplication = (RouterApplication) context.getApplicationContext();
        if(routerApplication.launchCount > 2){
            return true;
        }
        return false;
    }
    public static void incrementLaunchCount(Context context){
        RouterApplication routerApplication = (RouterApplication) context.getApplicationContext();
        routerApplication.launchCount ++;
    }

    public TransferRecord getRouterModel() {
        return routerModel;
    }

    public void setRouterModel(TransferRecord routerModel) {
        this.routerModel = routerModel;
    }
}
