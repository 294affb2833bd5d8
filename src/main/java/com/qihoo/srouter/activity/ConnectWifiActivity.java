/*
 * Lists nearby Wi-Fi networks whose BSSID passes AppUtils.is360WifiEvenChannel and connects to the
 * one the user taps. A tap registers the connectivity receiver and calls connectToNetwork. That
 * method takes one of four routes: if the network is already joined, it runs RouterInitCheckTask;
 * if it is saved, it uses connectBySsid; if it is open, it adds a configuration; if it is secured,
 * it opens a password dialog that feeds connectImmediately. Each Wi-Fi attempt arms
 * connectTimeoutTask for 20 seconds on the shared handler. An immediate failure or cancelConnect
 * removes that timeout. onConnectFailed removes whatever the attempt created, using latestWifiId
 * or failedSsid, and rescans through startScanAndWait. The receiver and listener objects are built
 * with this activity and work through its package-private fields and final methods.
 */
package com.qihoo.srouter.activity;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiConfiguration;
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
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.qihoo.srouter.R;
import com.qihoo.srouter.activity.view.HeaderView;
import com.qihoo.srouter.adapter.WifiListAdapter;
import com.qihoo.srouter.comp.AlertDialogHelper;
import com.qihoo.srouter.comp.LoadingDialog;
import com.qihoo.srouter.diagnosis.WifiHelper;
import com.qihoo.srouter.task.RouterInitCheckTask;
import com.qihoo.srouter.util.AppUtils;
import com.qihoo.srouter.util.Logger;
import com.qihoo.srouter.util.MainLaunchBroadcaster;
import com.qihoo.srouter.util.ToastHelper;

import java.util.List;

public class ConnectWifiActivity extends SlideAnimActivity implements AdapterView.OnItemClickListener {

    Activity activity;


    private HeaderView titleBar;

    private MainLaunchBroadcaster connectionMonitor;

    private ImageView loadingImage;
    View loadingLayout;

    private ListView wifiListView;

    private View emptyLayout;

    RouterInitCheckTask routerTask;
    boolean connecting = false;


    /**
     * Network id added by the current attempt, or -1 when none; onConnectFailed removes it so a
     * bad configuration is not left behind.
     */
    private int latestWifiId = -1;

    String selectedSsid;

    WifiHelper wifiHelper;

    WifiListAdapter wifiListAdapter;

    LoadingDialog connectProgress;

    /**
     * The field handler is created with the activity, so connectTimeoutTask runs on the main
     * thread. Because the same Runnable instance is always posted,
     * removeCallbacks(connectTimeoutTask) cancels any pending timeout.
     */
    Handler handler = new Handler();
    Runnable connectTimeoutTask = new RefreshRunnable(this);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_connect_wifi);

        titleBar = new HeaderView(this);
        titleBar.setTitleRes(R.string.welcome_connect_wifi_title);
        titleBar.showRightButtons();
        titleBar.setBtnIcon(getResources().getDrawable(R.drawable.selector_wifi_connect_refresh_btn));
        titleBar.setIconClickListener(new WifiEnabledClickListener(this));

        activity = this;
        wifiHelper = new WifiHelper(this);
        // Wi-Fi is switched on before initViews reads the current scan results.
        wifiHelper.enableWifi();
        connectionMonitor = new MainLaunchBroadcaster(this);
        initViews();
        registerConnectivityReceiver();
    }

    private void initViews() {
        wifiListAdapter = new WifiListAdapter(this);
        wifiListView = (ListView) findViewById(R.id.id_wifi_list);
        wifiListView.setOnItemClickListener(this);

        emptyLayout = findViewById(R.id.id_wifi_list_empty_layout);

        loadingLayout = findViewById(R.id.id_connect_wifi_scan_loading_layout);
        loadingImage = (ImageView) findViewById(R.id.id_connect_wifi_scan_loading);

        connectProgress = LoadingDialog.create(activity);
        connectProgress.setMessage(getString(R.string.activity_connect_wifi_ing));
        connectProgress.setCancelable(true);
        // Cancelling the connect progress dialog is handled by DismissCancelListener.
        connectProgress.setOnCancelListener(new DismissCancelListener(this));

        refreshWifiList();
        updateEmptyState();
    }

    /**
     * 刷新列表
     */
    private void refreshWifiList() {
        // The loop below iterates the returned list directly, so scanNetworks must not return
        // null.
        List<ScanResult> configurationList = wifiHelper.scanNetworks();

        // 初始显示
        emptyLayout.setVisibility(View.GONE);

        for (ScanResult scanResult : configurationList) {
            // Null entries and entries whose BSSID fails the channel check are never added to the
            // adapter, so they never appear in the list.
            if (scanResult != null && AppUtils.is360WifiEvenChannel(scanResult.BSSID)) {
                wifiListAdapter.addResult(scanResult);
            }
        }

        wifiListView.setAdapter(wifiListAdapter);
    }


    private void showKeyboard(View view) {
        InputMethodManager inputMgr = (InputMethodManager) activity
                .getSystemService(Context.INPUT_METHOD_SERVICE);

        inputMgr.showSoftInput(view, InputMethodManager.RESULT_SHOWN);

        inputMgr.toggleSoftInput(InputMethodManager.RESULT_SHOWN,
                InputMethodManager.HIDE_NOT_ALWAYS);
    }

    final void hideKeyboard(View view) {
        InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }

    final void cancelConnect() {
        // Cancels the router check without interrupting it, drops the pending timeout and
        // unregisters the connectivity receiver; the unregister swallows its exception, so calling
        // this when nothing is registered is harmless.
        if (null != routerTask) {
            routerTask.cancel(false);
            routerTask = null;
        }

        handler.removeCallbacks(connectTimeoutTask);
        unregisterConnectivityReceiver();
    }


    /**
     * 更新是否空列表提示
     */
    final void updateEmptyState() {
        // The empty layout reuses the device-list empty text view and shows the "router not found"
        // string in it.
        if (wifiListAdapter.getItems().isEmpty()) {
            emptyLayout.setVisibility(View.VISIBLE);
            ((TextView) emptyLayout.findViewById(R.id.id_device_list_empty_text))
                    .setText(R.string.welcome_search_router_result_not_found);
            findViewById(R.id.id_wifi_list_empty_divider)
                    .setVisibility(View.VISIBLE);
            findViewById(R.id.id_wifi_list_empty_divider).setVisibility(View.GONE);
        } else {
            emptyLayout.setVisibility(View.GONE);
            findViewById(R.id.id_wifi_list_empty_divider).setVisibility(View.GONE);
        }
    }

    final void startScanAndWait() {
        // The receiver is registered before the scan starts, so the results broadcast cannot
        // arrive unheard.
        registerScanReceiver();

        if (wifiHelper.isWifiEnabled()) {
            wifiHelper.startScan();
            showLoading();
        } else {
            // When Wi-Fi is off, the scan is deferred: WifiScanRunnable runs 5000 ms later, giving
            // the enable request time to take effect. It goes on a new local Handler, not the
            // field, so cancelConnect does not remove it.
            wifiHelper.enableWifi();
            Handler handler = new Handler();
            handler.postDelayed(new WifiScanRunnable(this), 5000);
        }
    }

    private void connectToNetwork(ScanResult scanResult) {

        if (scanResult != null) {
            WifiInfo wifiInfo = this.wifiHelper.getConnectionInfo();
            final String ssid = scanResult.SSID;
            int netId;
            // Scan results are no longer handled once a connection attempt begins.
            unregisterScanReceiver();

            Logger.debug("ConnectWifiActivity", "selectSsid = " + ssid);

            // Both failure markers are reset per attempt, so onConnectFailed only cleans up what
            // this attempt creates.
            failedSsid = "";
            latestWifiId = -1;

            if (null != wifiInfo) {
                Logger.debug("ConnectWifiActivity", "wifiInfo.getWifiInfo ssid = " + wifiInfo.getSSID());

                // Already on the chosen network: the Wi-Fi steps are skipped and no timeout is
                // armed; the flow goes straight to the router check.
                if (isSameSsid(ssid, wifiInfo.getSSID())) {
                    // 路由器已经连上, 直接进入下一步
                    connectProgress.show();
                    startRouterConnect();
                } else if (wifiHelper.hasConfiguration(ssid)) {
                    // 在已配置列表中
                    handler.postDelayed(connectTimeoutTask, 20 * 1000);
                    connectProgress.show();

                    boolean ret = wifiHelper.connectBySsid(ssid);
                    Logger.debug("ConnectWifiActivity", "selectSsid = " + ssid);
                    // Recorded after connectBySsid so that a later onConnectFailed removes the
                    // saved entries for this SSID and rescans.
                    failedSsid = ssid;  // 链接失败后, 可以删除该信息

                    // An immediate refusal is handled here instead of waiting 20 seconds: show a
                    // toast, cancel the timeout, drop the saved entries, rescan and close the
                    // progress dialog.
                    if (!ret) {
                        ToastHelper.showBottomToast(activity, R.string.connect_wifi_connect_fail);
                        handler.removeCallbacks(connectTimeoutTask);
                        wifiHelper.removeNetworksBySsid(ssid);
                        startScanAndWait();
                        connectProgress.dismiss();
                    }
                } else {
                    if (scanResult != null && !wifiHelper.isSecured(scanResult)) {
                        // 是一个空码

                        handler.postDelayed(connectTimeoutTask, 20 * 1000);
                        connectProgress.show();

                        Logger.debug("ConnectWifiActivity", "no psd selectSsid before");
                        WifiConfiguration conf = wifiHelper.createConfiguration(ssid, "", 1);
                        netId = wifiHelper.addNetwork(conf);
                        Logger.debug("ConnectWifiActivity", "no psd selectSsid = " + netId);

                        // If addNetwork returns -1, nothing else happens here and the pending
                        // timeout is left to end the attempt.
                        if (netId != -1) {
                            wifiHelper.enableNetwork(netId);
                            latestWifiId = netId;
                        }

                    } else {
                        // Secured and not saved: the password dialog's confirm listener receives
                        // the SSID, the dialog and its input field.
                        showPasswordDialog(ssid);
                    }
                }
            } else {
                Logger.debug("ConnectWifiActivity", "wifiInfo.getWifiInfo = null");
                // With no connection info, Wi-Fi is only enabled and no connection is tried; the
                // user has to tap again.
                wifiHelper.enableWifi();
            }
        }
    }


    /**
     * 显示loading
     */
    final void showLoading() {
        loadingLayout.setVisibility(View.VISIBLE);

        Animation rotate = AnimationUtils.loadAnimation(activity, R.anim.rotate_loading);
        LinearInterpolator linearInterpolator = new LinearInterpolator();
        rotate.setInterpolator(linearInterpolator);
        loadingImage.setAnimation(rotate);
    }

    /**
     * 隐藏loading
     */
    final void hideLoading() {
        loadingLayout.setVisibility(View.GONE);
        loadingImage.clearAnimation();
    }

    /**
     * 显示输入密码的dialog
     */
    public void showPasswordDialog(String selectSsid) {
        AlertDialogHelper dialog = AlertDialogHelper.createWithOption(activity, true);
        dialog.setTitle(selectSsid);
        dialog.setCancelable(false);
        // Auto-dismiss is off, so the dialog stays open after a button press until a listener
        // closes it.
        dialog.setAutoDismiss(false);

        EditText editText = dialog.getEditText();
        dialog.setPositiveButtonRes(R.string.confirm_label,
                new PasswordConfirmClickListener(this, dialog, editText, selectSsid));
        dialog.setNegativeButtonRes(R.string.cancel_label,
                new InputDoneClickListener(this, editText, dialog));

        dialog.show();

        // The keyboard is requested after show(), once the edit text is attached to a window.
        showKeyboard(editText);
    }

    /**
     * 直接去连接
     */
    final void connectImmediately(String selectSsid, String password) {
        // The timeout is armed first. For example, if addNetwork returns 7, network 7 is enabled
        // and remembered for cleanup; if it returns -1, the timeout is removed at once and the
        // progress dialog is closed.
        handler.postDelayed(connectTimeoutTask, 20 * 1000);
        connectProgress.show();

        int netId;//netId为-1，说明配置失败
        Logger.debug("ConnectWifiActivity", "doConnectWifiImmediately, selectSsid = " + selectSsid + ", pwd = " + password);
        WifiConfiguration conf = wifiHelper.createConfiguration(selectSsid, password, 3);
        netId = wifiHelper.addNetwork(conf);
        Logger.debug("ConnectWifiActivity", "doConnectWifiImmediately, id = " + netId);

        if (netId != -1) {
            wifiHelper.enableNetwork(netId);
            latestWifiId = netId;
        } else {
            ToastHelper.showBottomToast(activity, R.string.connect_wifi_connect_fail);
            handler.removeCallbacks(connectTimeoutTask);
            connectProgress.dismiss();
        }
    }

    public boolean isSameSsid(String ssid1, String ssid2) {
        return AppUtils.isSsidEquals(ssid1, ssid2);
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        if (connectProgress != null){
            connectProgress.dismiss();
        }

        // Both unregister helpers catch exceptions, so this is harmless after cancelConnect has
        // already unregistered the connectivity receiver.
        unregisterConnectivityReceiver();
        unregisterScanReceiver();
        connectionMonitor.unregisterReceiver();
    }




    ////////////////////////////////////// connect receiver /////////////////////////////////////////


    boolean connectivityRegistered;


    /**
     * Called from onCreate and again on every tap; the connectivityRegistered flag is set only
     * when registerReceiver returns the sticky CONNECTIVITY_ACTION Intent.
     */
    private void registerConnectivityReceiver() {
        IntentFilter netFilter = new IntentFilter();
        netFilter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
        Intent intent = registerReceiver(connectivityReceiver, netFilter);
        if (intent != null) {
            connectivityRegistered = true;
        }
    }

    private void unregisterConnectivityReceiver() {
        try {
            unregisterReceiver(connectivityReceiver);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * A single receiver instance, so each unregisterReceiver call matches the object that was
     * registered.
     */
    private final BroadcastReceiver connectivityReceiver = new ConnectivityReceiver(this);

    ////////////////////////////////////// connect receiver ends ///////////////////////////////////

    ////////////////////////////////////// scan receiver ///////////////////////////////////////////

    private void registerScanReceiver() {
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(WifiManager.SCAN_RESULTS_AVAILABLE_ACTION);
        // Called on every startScanAndWait, including the rescans made after failures.
        registerReceiver(scanResultReceiver, intentFilter);
    }

    final void unregisterScanReceiver() {
        try {
            // Unregistering a receiver that is not registered throws; that is ignored here.
            unregisterReceiver(scanResultReceiver);
        } catch (Exception ignored) {
        }
    }


    private final BroadcastReceiver scanResultReceiver = new ScanResultsReceiver(this);

    /////////////////////////////////////// scan receiver ends /////////////////////////////////////

    private String failedSsid;

    /**
     * Cleanup depends on which route failed. After an open or password attempt, latestWifiId, say
     * 5, is removed and failedSsid is empty, so no rescan happens. After a saved-network attempt,
     * latestWifiId is -1 and failedSsid holds the SSID, so its entries are removed and a new scan
     * starts.
     */
    final void onConnectFailed() {
        Logger.debug("ConnectWifiActivity", "mLatestWifiId = " + latestWifiId + ", mFailSsid = " + failedSsid);
        if (latestWifiId != -1) {
            wifiHelper.removeNetwork(latestWifiId);
        }


        // Skips the dialog and the toast once the activity is finishing, but still removes
        // networks and rescans.
        if (!isFinishing()) {
            if (null != connectProgress) {
                connectProgress.dismiss();
            }
            ToastHelper.showBottomToast(activity, R.string.connect_wifi_connect_fail);
        }

        if (!TextUtils.isEmpty(failedSsid)) {
            wifiHelper.removeNetworksBySsid(failedSsid);
            startScanAndWait();
        }
    }

    /**
     * routerTask is kept so that cancelConnect can stop the check; InitCheckCallback receives this
     * activity.
     */
    final void startRouterConnect() {
        connecting = false;
        routerTask = new RouterInitCheckTask(activity);
        routerTask.execute(new InitCheckCallback(this), new String[0]);
    }

    /**
     * A non-cancelable prompt: confirm goes to InitPageClickListener and cancel to
     * DismissClickListener, both holding the dialog.
     */
    final void showRouterInitDialog() {
        connecting = false;
        AlertDialogHelper alertDialog = AlertDialogHelper.create(activity);
        alertDialog.setTitle(getString(R.string.router_init_dialog_title));
        alertDialog.setContent(getString(R.string.router_init_dialog_content));
        alertDialog.setPositiveButton(activity.getString(R.string.confirm_label),
                new InitPageClickListener(this, alertDialog));
        alertDialog.setNegativeButton(getString(R.string.cancel_label), new DismissClickListener(this, alertDialog));
        alertDialog.setCancelable(false);
        alertDialog.show();

    }

    @Override
    public void onItemClick(AdapterView parent, View view, int position, long id) {
        ScanResult scanResult = (ScanResult) wifiListAdapter.getItem(position);
        selectedSsid = scanResult.SSID;
        registerConnectivityReceiver();
        connectToNetwork(scanResult);

        // Set after connectToNetwork returns; on the already-connected route, startRouterConnect
        // has cleared the flag during that call, before this line runs.
        connecting = true;
    }
}
