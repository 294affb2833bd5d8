/*
 * Lets the user change the router's 2.4G and 5G Wi-Fi names and passwords, then shows a reboot
 * countdown. onCreate finishes the screen when there is no current router. Otherwise initViews
 * wires two WifiPasswordEditor panels and the confirm, exit and advanced buttons. If a Wi-Fi
 * change was saved for this router less than 20 seconds ago, it resumes the countdown. Confirm
 * validates both panels and captures the phone's own saved network only when the phone is on this
 * router. It then sends UpdateWifiPwdTask with an UpdatePwdCallback. applyWifiConfig and
 * updateNetworkId rewrite that captured WifiConfiguration, so they need wifiConfig to be non-null.
 */
package com.qihoo.srouter.activity;

import android.app.Activity;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiInfo;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.ScrollView;
import android.widget.TextView;

import com.qihoo.srouter.R;
import com.qihoo.srouter.activity.view.HeaderView;
import com.qihoo.srouter.activity.view.WifiPasswordEditor;
import com.qihoo.srouter.comp.LoadingDialog;
import com.qihoo.srouter.diagnosis.WifiHelper;
import com.qihoo.srouter.ex.cache.RouterPrefs;
import com.qihoo.srouter.model.RouterInfo;
import com.qihoo.srouter.task.UpdateWifiPwdTask;
import com.qihoo.srouter.util.ActivityUtils;
import com.qihoo.srouter.util.AppUtils;
import com.qihoo.srouter.util.Logger;
import com.qihoo.srouter.util.NetworkUtils;
import com.qihoo.srouter.util.OnlineManager;
import com.qihoo.srouter.util.ToastHelper;

public class WifiSetting extends SlideAnimActivity implements View.OnClickListener {

    /**
     * Built in the constructor with this activity. startCountdown posts it on handler, and
     * onDestroy removes it.
     */
    CountdownRunnable countdownRunnable;

    private ScrollView mainLayout;
    private View resultLayout;

    TextView timerText;

    private View confirmButton;
    View rebootLayout;
    View rebootFinishLayout;
    WifiHelper wifiHelper;
    /**
     * Set in onClick only when the connected BSSID matches the router MAC; applyWifiConfig and
     * updateNetworkId write into this object.
     */
    WifiConfiguration wifiConfig;
    TextView resultDesc;
    private TextView exitButton;

    /**
     * Created while the activity is constructed on the main thread, so posted runnables run on the
     * UI thread.
     */
    Handler handler = new Handler();

    RouterInfo routerInfo;
    Activity activity;

    private WifiPasswordEditor band24gView;
    private WifiPasswordEditor band5gView;

    public WifiSetting() {
        countdownRunnable = new CountdownRunnable(this);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        routerInfo = OnlineManager.getCurrentRouterInfo(this);
        activity = this;
        // Every prefs key embeds routerInfo.getMac(), so without a current router the
        // screen closes before inflating. onDestroy null-checks the editors for this path.
        if (routerInfo == null) {
            finish();
            return;
        }
        setContentView(R.layout.activity_wifi_setting);
        wifiHelper = new WifiHelper(this);
        initViews();
    }

    private void initViews() {
        new HeaderView(this).setTitle(getString(R.string.setting_mod_wifi_pwd));
        band24gView = new WifiPasswordEditor(activity, findViewById(R.id.wifi_setting_view_24g), 1, new SettingChangeListener(this));
        band5gView = new WifiPasswordEditor(activity, findViewById(R.id.wifi_setting_view_5g), 2, new SettingChangeListener2(this));
        mainLayout = (ScrollView) findViewById(R.id.main_layout);
        resultLayout = findViewById(R.id.result_layout);
        rebootLayout = findViewById(R.id.reboot_layout);
        rebootFinishLayout = findViewById(R.id.reboot_finish_layout);
        timerText = (TextView) findViewById(R.id.id_timer);
        resultDesc = (TextView) findViewById(R.id.result_desc);
        exitButton = (TextView) findViewById(R.id.id_btn_exit);
        exitButton.setOnClickListener(this);
        confirmButton = findViewById(R.id.id_btn_confirm);
        confirmButton.setOnClickListener(this);
        View advancedSettingBtn = findViewById(R.id.wifi_advance_setting);
        advancedSettingBtn.setOnClickListener(this);
        // Confirm starts disabled unless one of the editors already reports a change.
        updateConfirmState();
        long currentTime = System.currentTimeMillis();
        long lastTime = RouterPrefs.loadFlagLong(this, getTimeKey(), 0L);
        // Elapsed whole seconds since the saved change time. With no saved time, lastTime is 0 and
        // subTime is huge, so no countdown starts. Example: saved 7,500 ms ago gives subTime 7 and
        // a countdown from 13.
        long subTime = (currentTime - lastTime) / 1000;
        String lastSsid = RouterPrefs.loadFlagString(this, getSsidKey());
        if (subTime < 20) {
            if (TextUtils.isEmpty(lastSsid)) {
                startCountdown((int) (20 - subTime));
            } else {
                startCountdown((int) (20 - subTime));
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (band24gView != null) {
            band24gView.refresh();
        }
        if (band5gView != null) {
            band5gView.refresh();
        }
        // Drops a pending tick so the countdown cannot touch views after the activity is
        // destroyed.
        handler.removeCallbacks(countdownRunnable);
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.id_btn_confirm) {
            final String ssid2g = band24gView.getSsid();
            final String psw2g = band24gView.getPassword();
            final String ssid5g = band5gView.getSsid();
            final String psw5g = band5gView.getPassword();
            AppUtils.hideKeyboard(this);

            // Experience mode blocks this action with a toast, as it also does for the
            // advanced-settings button.
            if (RouterPrefs.loadFlagBoolean(activity, "is_experience_mode")) {
                ToastHelper.showBottomToast(this, R.string.experience_mode_tip);
                return;
            }
            // If the band width was changed and the router rebooted recently, only a toast is
            // shown and nothing is sent.
            if (WifiBandWidthSetting.isRecentlyRebooted(activity, routerInfo)) {
                ToastHelper.showBottomToast(activity, R.string.wifi_bank_width_reboot_tips);
                return;
            }
            // check ssid and password
            if (band24gView.validateInput() && band5gView.validateInput()) {
                // Reset so wifiConfig is set only while the phone is on this same router
                // (connected BSSID matched against the router MAC); otherwise it stays
                // null.
                wifiConfig = null;
                WifiInfo wifiInfo = wifiHelper.getConnectionInfo();
                RouterInfo ri = OnlineManager.getCurrentRouterInfo(this);
                if (wifiInfo != null && ri != null && AppUtils.isSameRouterMac(wifiInfo.getBSSID(), ri.getMac())) {
                    // Looks up the phone's stored configuration for the network it is connected to
                    // now, so a later rewrite targets that same entry.
                    wifiConfig = wifiHelper.getConfigurationById(wifiHelper.getConnectedNetworkId());
                }
                LoadingDialog loadingDialog = LoadingDialog.create(this);
                // The request sends the 2.4G SSID and password, the string "1", then the 5G SSID
                // and password. The callback receives the dialog and all four values.
                new UpdateWifiPwdTask(this).request(new UpdatePwdCallback(this, loadingDialog, ssid5g, psw5g, psw2g, ssid2g), ssid2g, psw2g, String.valueOf(1), ssid5g, psw5g);
            }
        } else if (view.getId() == R.id.id_btn_exit) {
            finish();
        } else if (view.getId() == R.id.wifi_advance_setting) {
            if (RouterPrefs.loadFlagBoolean(activity, "is_experience_mode")) {
                ToastHelper.showBottomToast(this, R.string.experience_mode_tip);
                return;
            }
            // 跳转到高级wifi设置
            ActivityUtils.startNewTask(this, WifiAdvanceSetting.class);
        }
    }

    /**
     * Returns true only when connection info has an SSID, Wi-Fi is connected, and both names match
     * after WifiHelper.unquote.
     */
    final boolean isCurrentSsid(String ssid) {
        String currentSsid = null;
        WifiInfo wifiInfo = wifiHelper.getConnectionInfo();
        if (wifiInfo != null) {
            currentSsid = wifiInfo.getSSID();
        }
        return currentSsid != null && NetworkUtils.isWifiConnected(this)
                && WifiHelper.unquote(currentSsid).equals(WifiHelper.unquote(ssid));
    }

    /**
     * WifiConfiguration.SSID takes a plain-text name inside double quotes, e.g. Home becomes
     * "Home".
     */
    static String quote(String s) {
        return "\"" + s + "\"";
    }

    /**
     * 设置参数至wifiConfig
     *
     * @param type     加密类型
     */
    final void applyWifiConfig(String ssid, String password, int type) {
        // Clears every flag set first, so nothing from the previous security type survives.
        wifiConfig.allowedAuthAlgorithms.clear();
        wifiConfig.allowedGroupCiphers.clear();
        wifiConfig.allowedKeyManagement.clear();
        wifiConfig.allowedPairwiseCiphers.clear();
        wifiConfig.allowedProtocols.clear();
        wifiConfig.SSID = quote(ssid);
        // Type 0 means open (KeyMgmt.NONE) and 2 means WPA_PSK; any other value leaves key
        // management empty. For WPA, 64 hex digits are stored as a raw key and anything else as a
        // quoted passphrase, e.g. abc12345 becomes "abc12345". An empty password leaves
        // preSharedKey as it was.
        switch (type) {
            case 0:
                wifiConfig.allowedKeyManagement.set(WifiConfiguration.KeyMgmt.NONE);
                break;
            case 2:
                wifiConfig.allowedKeyManagement.set(WifiConfiguration.KeyMgmt.WPA_PSK);
                if (password.length() != 0) {
                    if (password.matches("[0-9A-Fa-f]{64}")) {
                        wifiConfig.preSharedKey = password;
                    } else {
                        wifiConfig.preSharedKey = '"' + password + '"';
                    }
                }
                break;
        }
    }

    int updateNetworkId(boolean isAdd) {
        Logger.debug("WifiSetting", "current network id : " + wifiConfig.networkId);
        // isAdd chooses addNetwork or updateNetwork; the id it returns replaces
        // wifiConfig.networkId and is also returned.
        wifiConfig.networkId = isAdd ? wifiHelper.addNetwork(wifiConfig) : wifiHelper.updateNetwork(wifiConfig);
        Logger.debug("WifiSetting", "after update network id : " + wifiConfig.networkId);
        Logger.debug("WifiSetting", "update return network id : " + wifiConfig.networkId);
        return wifiConfig.networkId;
    }

    /**
     * Swaps the editor for the reboot panel and shows the remaining seconds. The first tick comes
     * 1 s later.
     */
    void startCountdown(int countdownTime) {
        mainLayout.setVisibility(View.GONE);
        resultLayout.setVisibility(View.VISIBLE);
        rebootLayout.setVisibility(View.VISIBLE);
        timerText.setText(String.valueOf(countdownTime));
        countdownRunnable.setRemaining(countdownTime);
        handler.postDelayed(countdownRunnable, 1000);
    }

    @Override
    public boolean isSlideBackStyle() {
        return true;
    }

    @Override
    public boolean isSlideForwardStyle() {
        return true;
    }

    final void updateConfirmState() {
        if (band24gView.hasChanged() || band5gView.hasChanged()) {
            confirmButton.setEnabled(true);
        } else {
            confirmButton.setEnabled(false);
        }
    }

    /**
     * Keys carry the router MAC, so each router keeps its own saved time and SSID.
     */
    final String getTimeKey() {
        return "wifi_set_time_" + routerInfo.getMac();
    }

    final String getSsidKey() {
        return "wifi_set_ssid_" + routerInfo.getMac();
    }

    final String getNetworkIdKey() {
        return "wifi_set_nwid_" + routerInfo.getMac();
    }

}
