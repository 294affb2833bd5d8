/*
 * Lets the user pick a Wi-Fi bandwidth for the current router from three list options, and shows a
 * 20-second reboot countdown. The countdown start time is kept in preferences under a key built
 * from the router MAC. Reopening the screen within 20 seconds therefore resumes the countdown at
 * the remaining time. The adapter, countdown task and cancel listener are all built with this
 * activity, and they share its package-visible fields and methods: selectedBandWidth, the layouts,
 * the handler and the countdown.
 */
package com.qihoo.srouter.activity;

import android.content.Context;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiInfo;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.qihoo.srouter.R;
import com.qihoo.srouter.activity.view.HeaderView;
import com.qihoo.srouter.comp.AlertDialogHelper;
import com.qihoo.srouter.diagnosis.WifiHelper;
import com.qihoo.srouter.ex.cache.RouterPrefs;
import com.qihoo.srouter.model.RouterInfo;
import com.qihoo.srouter.util.AppUtils;
import com.qihoo.srouter.util.NetworkUtils;
import com.qihoo.srouter.util.OnlineManager;

import java.util.ArrayList;
import java.util.List;

public class WifiBandWidthSetting extends SlideAnimActivity {

    private ListView channelList;
    private RouterInfo routerInfo;
    AlertDialogHelper wifiHelper;

    WifiHelper wifiManagerHelper;
    WifiBandWidthListAdapter bandWidthAdapter;
    /**
     * Starts from getMinClients, the same code WifiAdvanceSetting shows as bandwidth, and then
     * follows the last item applied.
     */
    int selectedBandWidth;

    private View mainLayout;
    private View resultLayout;
    View rebootLayout;
    View rebootFinishLayout;
    TextView timerText;

    Handler handler = new Handler();
    /**
     * A single task instance is reused; showCountdown sets its remaining seconds and posts it for
     * the first tick.
     */
    WifiBandWidthCountdownTask countdownTask = new WifiBandWidthCountdownTask(this);

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        routerInfo = OnlineManager.getCurrentRouterInfo(WifiBandWidthSetting.this);
        if (routerInfo == null) {
            finish();
        } else {
            wifiManagerHelper = new WifiHelper(this);
            selectedBandWidth = routerInfo.getMinClients();

            // Reuses the channel setting layout, which holds the list, result, reboot and timer
            // views looked up in initViews.
            setContentView(R.layout.activity_wifi_channel_setting);
            initViews();
        }
    }

    private void initViews() {

        HeaderView header = new HeaderView(this);
        header.setTitle(getString(R.string.wifi_band_width_setting));

        channelList = (ListView) findViewById(R.id.id_channel_list);

        List<WifiChannelItem> channelItems = buildBandWidthOptions();
        bandWidthAdapter = new WifiBandWidthListAdapter(WifiBandWidthSetting.this,
                WifiBandWidthSetting.this, channelItems);
        channelList.setAdapter(bandWidthAdapter);

        mainLayout = (View) findViewById(R.id.main_layout);
        resultLayout = (View) findViewById(R.id.result_layout);
        rebootLayout = (View) findViewById(R.id.reboot_layout);
        rebootFinishLayout = (View) findViewById(R.id.reboot_finish_layout);
        timerText = (TextView) findViewById(R.id.id_timer);

        View rebootCancel = findViewById(R.id.id_btn_exit);
        rebootCancel.setOnClickListener(new WifiBandWidthCancelListener(WifiBandWidthSetting.this));

        // With no saved time, the default 0 makes completedSeconds huge and no countdown shows.
        // Example: a time saved 8.9 s ago gives 8 after integer division, so the countdown resumes
        // at 12.
        long lastRebootTime = RouterPrefs.loadFlagLong(this, getTimeKey(), 0);
        long completedSeconds = (System.currentTimeMillis() - lastRebootTime) / 1000;
        String bwSsid = RouterPrefs.loadFlagString(this, getSsidKey());

        if (completedSeconds < 20) {
            if (TextUtils.isEmpty(bwSsid)) {
                showCountdown((int) (20 - completedSeconds));
            } else {
                showCountdown((int) (20 - completedSeconds));
            }
        }
    }

    private List<WifiChannelItem> buildBandWidthOptions() {
        List<WifiChannelItem> items = new ArrayList<WifiChannelItem>();
        // List order is auto, level 1, level 2, but their values are 2, 0 and 1, so code must read
        // channelValue rather than the list position.
        items.add(new WifiChannelItem(getString(R.string.wifi_band_width_auto), 2)
        );
        items.add(new WifiChannelItem(getString(R.string.wifi_band_width_level1), 0)
        );
        items.add(new WifiChannelItem(getString(R.string.wifi_band_width_level2), 1)
        );
        return items;
    }

    @Override
    public boolean isSlideBackStyle() {
        return true;
    }

    /**
     * Also sets the value on the entry found by MAC, when one exists. selectedBandWidth is
     * updated even when routerInfo is null.
     */
    void applyBandWidth(WifiChannelItem item) {
        // A null item changes nothing.
        if (item != null) {
            if(routerInfo != null) {
                routerInfo.setWifiBandwidth2g(item.channelValue);
                RouterInfo info = OnlineManager.findRouterInfo(
                        WifiBandWidthSetting.this, routerInfo.getMac());
                if (info != null) {
                    info.setWifiBandwidth2g(item.channelValue);
                }
            }

            selectedBandWidth = item.channelValue;
        }
    }

    /**
     * Returns the saved config only when the connected BSSID matches the current router's MAC;
     * otherwise it returns null.
     */
    WifiConfiguration getConnectedWifiConfig(Context context) {
        WifiInfo wifiInfo = wifiManagerHelper.getConnectionInfo();
        // Reads the current router again from the given context instead of using this activity's
        // field.
        RouterInfo routerInfo = OnlineManager.getCurrentRouterInfo(context);
        if (wifiInfo != null && routerInfo != null &&
                AppUtils.isSameRouterMac(wifiInfo.getBSSID(), routerInfo.getMac())) {
            int connectedId = wifiManagerHelper.getConnectedNetworkId();
            WifiConfiguration connected = wifiManagerHelper.getConfigurationById(connectedId);

            return connected;
        }

        return null;
    }

    /*
    显示重启倒计时
     */
    void showCountdown(int second) {
        // Hides the option list and shows the reboot panel with the starting number; the first
        // tick follows 1000 ms later.
        mainLayout.setVisibility(View.GONE);
        resultLayout.setVisibility(View.VISIBLE);
        rebootLayout.setVisibility(View.VISIBLE);
        timerText.setText(String.valueOf(second));

        countdownTask.setCountdown(second);
        handler.postDelayed(countdownTask, 1000);
    }

    private static String buildTimeKey(RouterInfo info) {
        // Static and null-tolerant, so isRecentlyRebooted can build the same key without an
        // activity; with no router the key is just the prefix.
        return info != null ? "wifi_bw_time_" + info.getMac() :
                "wifi_bw_time_";
    }

    final String getTimeKey() {
        return buildTimeKey(routerInfo);
    }

    final String getSsidKey() {
        // Unlike getTimeKey, this and getNetworkIdKey dereference routerInfo directly, so they
        // rely on onCreate having found a router.
        return "wifi_bw_ssid_" +  routerInfo.getMac();
    }

    final String getNetworkIdKey() {
        return "wifi_bw_nwid_" + routerInfo.getMac();
    }

    /*
    比较WiFi SSID是否相同，判断是否已经连接新的WiFi
     */
    boolean isSameWifi(String lastSSID) {
        WifiInfo info = wifiManagerHelper.getConnectionInfo();
        String currentSSID = info != null ? info.getSSID() : null;
        // Both SSIDs are unquoted before comparing, and only while Wi-Fi is connected; missing
        // connection info or SSID gives false.
        return currentSSID != null && NetworkUtils.isWifiConnected(WifiBandWidthSetting.this) &&
                WifiHelper.unquote(currentSSID).equals(WifiHelper.unquote(lastSSID));
    }

    protected static boolean isRecentlyRebooted(Context context, RouterInfo routerInfo) {
        // Same 20-second rule as initViews, for callers that hold only a context and a router.
        // Example: a time saved 25 s ago gives 25, so the result is false.
        long lastRebootTime = RouterPrefs.loadFlagLong(context, buildTimeKey(routerInfo), 0);
        long completedSeconds = (System.currentTimeMillis() - lastRebootTime) / 1000;
        return completedSeconds < 20;
    }
}
