/*
 * Drives the welcome screen that searches for a router over Wi-Fi and connects the phone to it.
 * Scanning registers a scan receiver whose results fill scanResults and end with
 * setSearchState(2). Tapping the main button then rescans, connects to the single router found, or
 * opens a selection screen. Connecting registers a connectivity receiver and posts a 20-second
 * timeout, and once the phone is on the chosen network it runs the router init check.
 * cancelConnect and release undo the pending work and the receivers.
 */
package com.qihoo.srouter.activity.view;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.qihoo.srouter.R;
import com.qihoo.srouter.activity.ConnectWifiActivity;
import com.qihoo.srouter.activity.LoginActivity;
import com.qihoo.srouter.comp.AlertDialogHelper;
import com.qihoo.srouter.comp.LoadingDialog;
import com.qihoo.srouter.diagnosis.WifiHelper;
import com.qihoo.srouter.task.RouterInitCheckTask;
import com.qihoo.srouter.util.ActivityUtils;
import com.qihoo.srouter.util.AppUtils;
import com.qihoo.srouter.util.Logger;
import com.qihoo.srouter.util.ToastHelper;

import java.util.ArrayList;
import java.util.List;

public class WelcomeMainView implements View.OnClickListener {
    /**
     * Starts at 0 and holds the last value passed to setSearchState.
     */
    public int searchState;

    /**
     * Routers found by the current search, one entry per router. It is cleared at the start of
     * each scan and read by the button text, the light and the tap handler.
     */
    List scanResults = new ArrayList();
    /**
     * When set, the connectivity receiver drops its next connectivity broadcast and clears this
     * flag.
     */
    boolean ignoreNextWifiChange;
    /**
     * True only from a one-tap connect to the single found router until the init check or the init
     * dialog starts; the connectivity receiver starts the check only while it is set.
     */
    boolean waitingForSelect = false;
    TextView searchResultText;
    LoadingDialog loadingDialog;
    WifiHelper wifiManager;

    private ImageView scanLoadingIcon;
    private TextView scanButton;
    private ImageView routerLightIcon;
    private View scanRefreshButton;
    private View scanRefreshLayout;
    private TextView upgradeButton;
    private View guideView;
    private View scanButtonLayout;

    /**
     * Network id added by the last connect attempt, or -1; the timeout removes that network so a
     * failed attempt leaves no added configuration behind.
     */
    private int latestWifiId = -1;
    /**
     * SSID of a saved network used by the last attempt; connectToNetwork sets it to empty at the
     * start of each attempt. On timeout its saved entries are removed and a new scan starts.
     */
    private String failedSsid;

    private RouterInitCheckTask initTask;

    public WelcomeMainView(Activity activity) {
        this(activity, true);
    }

    /**
     * With isInitView false no views are looked up and no loading dialog is created; most methods
     * use them, so initViews must run before those methods.
     */
    public WelcomeMainView(Activity activity, boolean isInitView) {
        this.activity = activity;
        this.wifiManager = new WifiHelper(activity);
        if (isInitView)
            this.initViews();
    }

    public void initViews() {
        this.guideView = activity.findViewById(R.id.id_view_app_guide);
        searchResultText = (TextView) findView(R.id.id_welcome_wifi_search_result);
        scanLoadingIcon = (ImageView) findView(R.id.id_welcome_wifi_scan_loading);
        scanButton = (TextView) findView(R.id.id_welcome_wifi_scan_btn);
        routerLightIcon = (ImageView) findView(R.id.id_welcome_luyou_light);
        scanRefreshButton = findView(R.id.id_welcome_wifi_scan_refresh);
        scanRefreshButton.setOnClickListener(this);
        scanRefreshLayout = findView(R.id.id_welcome_wifi_scan_refresh_layout);
        upgradeButton = (TextView) findView(R.id.id_upgrade_yet_btn);
        scanButtonLayout = findView(R.id.id_welcome_wifi_scan_btn_layout);
        upgradeButton.setOnClickListener(this);
        scanButtonLayout.setOnClickListener(this);

        // Cancelling the loading dialog calls cancelConnect, which drops the init task, the
        // timeout and the connectivity receiver.
        loadingDialog = LoadingDialog.create(activity);
        loadingDialog.setCancelable(true);
        loadingDialog.setOnCancelListener(new CancelListener(this));
        loadingDialog.setMessage(activity.getString(R.string.activity_connect_wifi_ing));
    }

    /**
     * Stops everything a connect attempt set up. Each step also works when nothing is pending, so
     * this method can be called more than once.
     */
    final void cancelConnect() {
        if (this.initTask != null) {
            this.initTask.cancel(false);
            this.initTask = null;
        }
        this.handler.removeCallbacks(this.connectTimeoutTask);
        unregisterWifiReceiver();
    }

    /**
     * Called when the activity is destroyed: drops the pending connect and both receivers.
     */
    public void release() {
        // The scan receiver is dropped here because cancelConnect leaves it registered.
        cancelConnect();
        unregisterScanReceiver();
    }

    protected View findView(int id) {
        return activity.findViewById(id);
    }

    public boolean isSameWifi(String ssid1, String ssid2) {
        return AppUtils.isSsidEquals(ssid1, ssid2);
    }

    /**
     * Clearing waitingForSelect first stops a later connectivity broadcast from starting a second
     * check; the task's result goes to InitCheckCallback, which closes the loading dialog.
     */
    final void startInit() {
        waitingForSelect = false;
        this.initTask = new RouterInitCheckTask(activity);
        this.initTask.execute(new InitCheckCallback(this), new String[0]);
    }

    final void showRouterInitDialog() {
        waitingForSelect = false;
        AlertDialogHelper dialog = AlertDialogHelper.create(activity);
        dialog.setTitle(activity.getString(R.string.router_init_dialog_title));
        dialog.setContent(activity.getString(R.string.router_init_dialog_content));
        dialog.setPositiveButton(activity.getString(R.string.confirm_label), new OpenInitPageListener(this, dialog));
        dialog.setNegativeButton(activity.getString(R.string.cancel_label), new CloseDialogListener(this, dialog));
        dialog.setCancelable(false);
        dialog.show();
    }

    protected Activity activity;

    /**
     * Bound to the looper of the thread that builds this object, so the timeout runs on that
     * thread.
     */
    Handler handler = new Handler();
    /**
     * One shared instance, so removeCallbacks with it cancels whichever timeout is pending.
     */
    Runnable connectTimeoutTask = new ConnectTimeoutRunnable(this);

    /**
     * Runs 20 seconds after a connect starts unless a success, a cancel or an immediate failure
     * removed it. It removes the network that attempt added and hides the progress; for a saved
     * network that failed, it also deletes that network's saved entries and scans again. UI work
     * is skipped once the activity is finishing.
     */
    final void onConnectTimeout() {
        Logger.debug("WelcomeMainView", "mLatestWifiId = " + latestWifiId + ", mFailSsid = " + failedSsid);

        if (latestWifiId != -1) {
            wifiManager.removeNetwork(latestWifiId);
        }
        if (!activity.isFinishing()) {
            if (this.loadingDialog != null)
                this.loadingDialog.dismiss();
            this.hideScanLoading();
            ToastHelper.showBottomToast(activity, R.string.connect_wifi_connect_fail);
        }
        if (!TextUtils.isEmpty(failedSsid)) {
            wifiManager.removeNetworksBySsid(failedSsid);
            this.startScan();
        }
    }

    private void showScanLoading() {
        scanLoadingIcon.setVisibility(View.VISIBLE);
        Animation loadingAnim = AnimationUtils.loadAnimation(activity, R.anim.rotate_loading);
        loadingAnim.setInterpolator(new LinearInterpolator());
        scanLoadingIcon.setAnimation(loadingAnim);
    }

    private void hideScanLoading() {
        scanLoadingIcon.setVisibility(View.GONE);
        scanLoadingIcon.clearAnimation();
    }

    @Override
    public void onClick(View arg0) {
        int viewId = arg0.getId();
        if (viewId == R.id.id_upgrade_yet_btn) {
            this.openLogin(null);
        } else if (viewId == R.id.id_welcome_wifi_scan_btn_layout) {
            // What the main button does depends on how many routers the last search found: none
            // rescans, one connects straight to it, and more opens the selection screen and stops
            // listening for connectivity here.
            switch (this.scanResults.size()) {
                case 0:
                    this.startScan();
                    break;
                case 1:
                    ScanResult result = (ScanResult) this.scanResults.get(0);
                    // Marks a pending connect to this router, which allows the connectivity
                    // receiver to start the init check.
                    waitingForSelect = true;
                    this.connectToNetwork(result);
                    break;
                default:
                    ActivityUtils.startNewTask(activity, ConnectWifiActivity.class);
                    unregisterWifiReceiver();
            }
        } else if (viewId == R.id.id_welcome_wifi_scan_refresh) {
            this.startScan();
        }
    }

    private void openLogin(Bundle bundle) {
        Bundle args = new Bundle();
        if (bundle != null) {
            args.putAll(bundle);
        }
        Intent intent = new Intent(activity, LoginActivity.class);
        intent.putExtras(args);
        activity.startActivity(intent);
    }

    // 1: searching, 2: search complete, 3: wifi mode changing
    public void setSearchState(int state) {
        this.searchState = state;
        switch (state) {
            case 1:
                showScanLoading();
                scanButton.setText(R.string.welcome_search_btn_searching);
                scanButton.setEnabled(false);
                break;
            case 2:
                hideScanLoading();
                updateRouterLight();
                updateScanButton();
                scanButton.setEnabled(true);
                break;
            case 3:
                showScanLoading();
                scanButton.setText(R.string.welcome_search_btn_searching);
                break;
            default:
                break;
        }
    }

    /**
     * With exactly one router the refresh link is shown next to the connect label; with none or
     * several it is hidden.
     */
    private void updateScanButton() {
        if (this.scanResults.isEmpty()) {
            scanButton.setText(R.string.welcome_search_btn_research);
            scanRefreshLayout.setVisibility(View.GONE);
        } else if (this.scanResults.size() == 1) {
            scanRefreshLayout.setVisibility(View.VISIBLE);
            scanButton.setText(R.string.welcome_search_btn_connect_router);
        } else {
            scanRefreshLayout.setVisibility(View.GONE);
            scanButton.setText(R.string.welcome_search_btn_select_router);
        }
    }

    /**
     * A single router shows its SSID, and the connectivity receiver later compares that text with
     * the joined network. Several routers show a count; for example, 3 routers fill the
     * multi-result string with 3.
     */
    private void updateRouterLight() {

        if (this.scanResults.isEmpty()) {
            searchResultText.setText(R.string.welcome_search_router_result_not_found);
            routerLightIcon.clearAnimation();
            routerLightIcon.setImageResource(R.drawable.public_router_light_off);

        } else if (this.scanResults.size() == 1) {
            ScanResult result = (ScanResult) this.scanResults.get(0);
            searchResultText.setText(result.SSID);
            this.routerLightIcon.setImageResource(R.drawable.public_router_light);
            AppUtils.startBlinkAnimation(this.routerLightIcon);
        } else {
            this.routerLightIcon.setImageResource(R.drawable.public_router_light);
            AppUtils.startBlinkAnimation(this.routerLightIcon);
            searchResultText.setText(activity.getString(
                    R.string.welcome_search_router_result_multi, this.scanResults.size()));
        }
    }

    /**
     * Ends the search and drops both receivers, which also stops any pending wait for
     * connectivity.
     */
    public void onSearchFinished() {
        this.setSearchState(2);
        unregisterWifiReceiver();
        unregisterScanReceiver();
    }

    public void showGuide() {
        this.guideView.setVisibility(View.VISIBLE);
        this.startScan();
    }

    /**
     * Old results are cleared first, so with Wi-Fi off the toast is followed by the not-found
     * state. Otherwise the scan receiver is registered before the scan starts, so the result
     * broadcast is not missed.
     */
    private void startScan() {
        this.scanResults.clear();
        if (!wifiManager.isWifiEnabled()) {
            ToastHelper.showBottomToast(activity, R.string.welcome_wifi_not_enable);
            this.setSearchState(2);
        } else {
            this.setSearchState(1);
            this.registerScanReceiver();
            if (wifiManager.isWifiEnabled()) {
                wifiManager.startScan();
            } else {
                wifiManager.enableWifi();
                new Handler().postDelayed(new DelayedScanRunnable(this), 5000);
            }
        }
    }

    final void onScanResultsReady() {
        this.setSearchState(2);
        unregisterScanReceiver();
    }

    /**
     * Connects with the password from the password dialog. The timeout is posted before the
     * network is added; if adding returns -1, the timeout is removed again and the loading dialog
     * closes at once.
     */
    final void connectImmediately(String ssid, String psd) {
        this.handler.postDelayed(connectTimeoutTask, 20000);
        loadingDialog.show();

        Logger.debug("WelcomeMainView", "doConnectWifiImmediately, selectSsid = " + ssid);
        // 3: password-protected network
        int id = wifiManager.addNetwork(wifiManager.createConfiguration(ssid, psd, 3));
        Logger.debug("WelcomeMainView", "doConnectWifiImmediately, id = " + id);
        if (id != -1) {
            wifiManager.enableNetwork(id);
            // Recorded so the timeout can remove this network if the phone never joins it.
            latestWifiId = id;
        } else {
            ToastHelper.showBottomToast(activity, R.string.connect_wifi_connect_fail);
            handler.removeCallbacks(connectTimeoutTask);
            loadingDialog.dismiss();
        }
    }

    /**
     * With auto-dismiss off, the two button listeners decide when to close, so a too-short
     * password keeps the dialog open.
     */
    public void showPasswordDialog(final String selectSsid) {

        final AlertDialogHelper dialog = AlertDialogHelper.createWithOption(activity, true);
        dialog.setTitle(selectSsid);
        dialog.setCancelable(false);
        dialog.setAutoDismiss(false);
        final EditText passwordInput = dialog.getEditText();
        dialog.setPositiveButtonRes(R.string.confirm_label, new PasswordConfirmListener2(this, dialog, passwordInput, selectSsid));
        dialog.setNegativeButtonRes(R.string.cancel_label, new PasswordCancelListener2(this, passwordInput, dialog));
        dialog.show();
        showKeyboard(passwordInput);
    }

    private void showKeyboard(View view) {
        InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.showSoftInput(view, InputMethodManager.SHOW_FORCED);
        imm.toggleSoftInput(InputMethodManager.SHOW_FORCED, InputMethodManager.HIDE_NOT_ALWAYS);
    }

    void hideKeyboard(View view) {
        InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }

    /**
     * Starts joining the chosen router by one of four paths. If the phone is already on it, the
     * init check runs at once; a saved configuration reconnects by SSID; an open network gets a
     * new configuration; a secured unknown network asks for a password. When no connection info is
     * available, Wi-Fi is only switched on.
     */
    private void connectToNetwork(ScanResult result) {

        if (result != null) {
            // The connectivity receiver is registered before any connect call, so the switch to
            // the new network is not missed.
            registerWifiReceiver();
            WifiInfo wifiInfo = wifiManager.getConnectionInfo();
            String selectSsid = result.SSID;
            // Reset so the timeout acts only on what this attempt sets.
            failedSsid = "";
            latestWifiId = -1;
            // The search is over once a router is picked, so scan broadcasts no longer change the
            // list.
            unregisterScanReceiver();
            Logger.debug("WelcomeMainView", "selectSsid = " + selectSsid);

            if (wifiInfo != null) {
                Logger.debug("WelcomeMainView", "wifiInfo.getWifiInfo ssid = " + wifiInfo.getSSID());
                if (this.isSameWifi(selectSsid, wifiInfo.getSSID())) {
                    this.loadingDialog.show();
                    this.startInit();
                } else if (this.wifiManager.hasConfiguration(selectSsid)) {
                    this.handler.postDelayed(this.connectTimeoutTask, 20000);
                    this.loadingDialog.show();
                    boolean ret = this.wifiManager.connectBySsid(selectSsid);
                    // Remembered so the timeout deletes this saved network's entries and rescans.
                    failedSsid = selectSsid;
                    Logger.debug("WelcomeMainView", "selectSsid = " + selectSsid);
                    // A connect call that fails at once removes the timeout and the saved entries
                    // right away instead of waiting 20 seconds.
                    if (!ret) {
                        ToastHelper.showBottomToast(activity, R.string.connect_wifi_connect_fail);
                        handler.removeCallbacks(connectTimeoutTask);
                        wifiManager.removeNetworksBySsid(selectSsid);
                        loadingDialog.dismiss();
                    }
                } else if (result != null && !wifiManager.isSecured(result)) {

                    this.handler.postDelayed(connectTimeoutTask, 20000);
                    loadingDialog.show();
                    // 1: open network without password
                    int id = wifiManager.addNetwork(wifiManager.createConfiguration(selectSsid, "", 1));
                    Logger.debug("WelcomeMainView", "no psd selectSsid = " + id);

                    // When adding fails, the timeout stays posted, so the failure is reported when
                    // it fires.
                    if (id != -1) {
                        wifiManager.enableNetwork(id);
                        latestWifiId = id;
                    }
                } else {
                    showPasswordDialog(selectSsid);
                }

            } else {

                Logger.debug("WelcomeMainView", "wifiInfo.getWifiInfo = null");

                wifiManager.enableWifi();
            }

        }

    }

    /**
     * registerReceiver returns a non-null intent when a matching sticky broadcast exists, and that
     * broadcast is then also delivered to the receiver; the flag makes the receiver skip it.
     */
    private void registerWifiReceiver() {
        IntentFilter filter = new IntentFilter();
        filter.addAction(WifiManager.WIFI_STATE_CHANGED_ACTION);
        filter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
        if (this.activity.registerReceiver(wifiStateReceiver, filter) != null) {
            this.ignoreNextWifiChange = true;
        }
    }

    /**
     * Unregistering a receiver that is not registered throws, so the exception is swallowed and
     * repeat calls do no harm.
     */
    private void unregisterWifiReceiver() {
        try {
            this.activity.unregisterReceiver(wifiStateReceiver);
        } catch (Exception ignored) {
        }
    }

    private final BroadcastReceiver scanResultsReceiver = new ScanResultsReceiver(this);
    private final BroadcastReceiver wifiStateReceiver = new WifiStateReceiver(this);

    private void registerScanReceiver() {
        IntentFilter filter = new IntentFilter();
        filter.addAction("android.net.wifi.SCAN_RESULTS");
        activity.registerReceiver(scanResultsReceiver, filter);
    }

    /**
     * Uses the same swallow-on-unregister pattern, so the scan receiver can be dropped from
     * several paths.
     */
    private void unregisterScanReceiver() {
        try {
            activity.unregisterReceiver(scanResultsReceiver);
        } catch (Exception ignored) {
        }
    }
}
