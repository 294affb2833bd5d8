/*
 * Wraps the platform WifiManager, taken once in the constructor, to switch the radio, read scan
 * results, look up saved network configurations, and connect to, forget or build them. Several
 * methods refresh the shared mWifiConfiguration list from getConfiguredNetworks.
 * connectConfiguration and getConfiguration() read whatever the last refresh left, so a refreshing
 * call must run before them. getWifiList rebuilds the public mScanWifiList and mSsidList in place.
 * The wifi lock must be created by creatWifiLock before it is acquired or released. Saved entries
 * are matched by the SSID wrapped in double quotes, the form compared against
 * WifiConfiguration.SSID.
 */
package com.qihoo.srouter.manager;

import android.content.Context;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.SystemClock;
import android.text.TextUtils;

import com.qihoo.srouter.util.LogUtil;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class WifiHelper {

    private WifiManager mWifiManager;
    /**
     * Snapshot of saved networks. It is overwritten by getConfiguration(int), startScan,
     * forget(String) and both tryConnectByConfiguration methods, and stays null until one of them
     * runs or when the platform returns null.
     */
    private List<WifiConfiguration> mWifiConfiguration;
    private List<ScanResult> mWifiList;

    /**
     * Filled together with mSsidList: one ScanResult per distinct non-empty SSID, with mSsidList
     * used to spot repeats.
     */
    public List<ScanResult> mScanWifiList = new ArrayList<ScanResult>();
    public List<String> mSsidList = new ArrayList<String>();
    private static final String TAG = "WifiHelper";

    /**
     * Unset until creatWifiLock assigns it.
     */
    WifiManager.WifiLock mWifiLock;

    public WifiHelper(Context context) {
        mWifiManager = (WifiManager) context
                .getSystemService(Context.WIFI_SERVICE);

    }

    /**
     * 打开Wifi
     */
    public void openWifi() {
        if (!mWifiManager.isWifiEnabled()) {
            mWifiManager.setWifiEnabled(true);
        }
    }

    /**
     * 关闭Wifi
     */
    public void closeWifi() {
        if (mWifiManager.isWifiEnabled()) {
            mWifiManager.setWifiEnabled(false);
        }
    }

    /**
     * 检查当前状态
     */
    public int checkState() {
        return mWifiManager.getWifiState();
    }

    public boolean isWifiEnabled() {
        // Only WIFI_STATE_ENABLED counts; the enabling, disabling, disabled and unknown states all
        // give false.
        return checkState() == WifiManager.WIFI_STATE_ENABLED;
    }

    public void acquireWifiLock() {
        // creatWifiLock must have run first, since mWifiLock starts unset.
        mWifiLock.acquire();
    }

    public void releaseWifiLock() {

        // The isHeld check lets this run when the lock was never acquired or was already released.
        if (mWifiLock.isHeld()) {
            mWifiLock.release();
        }
    }

    public void creatWifiLock() {
        // Each call makes a new lock object, which later acquire and release calls use.
        mWifiLock = mWifiManager.createWifiLock("Test");
    }

    public WifiConfiguration getConfiguration(int networkId) {
        // Refreshes the shared snapshot as a side effect, so later connectConfiguration indexes
        // refer to this list.
        mWifiConfiguration = mWifiManager.getConfiguredNetworks();
        if (mWifiConfiguration == null) {
            return null;
        }
        for (WifiConfiguration wifiConfiguration : mWifiConfiguration) {
            // The first entry with this id wins; the result is null when none matches or the
            // platform list is null.
            if (wifiConfiguration.networkId == networkId) {
                return wifiConfiguration;
            }
        }
        return null;
    }

    public List<WifiConfiguration> getConfiguration() {
        // Returns the last snapshot without refreshing it, and may be null before any refreshing
        // call.
        return mWifiConfiguration;
    }

    /**
     * 连接指定配置好的网络
     *
     * @param index
     */
    public void connectConfiguration(int index) {
        // 索引超出配置好的网络范围则返回
        if (index >= mWifiConfiguration.size()) {
            return;
        }
        // The index is a position in the cached list, not a network id, and the cache must be
        // filled beforehand. Passing true asks the platform to disable the other saved networks so
        // the device tries this one.
        mWifiManager.enableNetwork(mWifiConfiguration.get(index).networkId,
                true);
    }

    public void startScan() {
        // startScan only requests a scan and its results are read later by getWifiList, while the
        // saved-network snapshot is refreshed at once.
        mWifiManager.startScan();
        mWifiConfiguration = mWifiManager.getConfiguredNetworks();
    }

    public List<ScanResult> getWifiList() {
        // Clearing both lists first makes each call reflect only the latest scan; references
        // handed out earlier see the change too.
        mScanWifiList.clear();
        mSsidList.clear();
        List<ScanResult> mWifiList = mWifiManager.getScanResults();
        if (mWifiList != null && !mWifiList.isEmpty()) {
            for (ScanResult mScanResult : mWifiList) {
                // Keeps the first result for each SSID and drops results with an empty SSID. For
                // example, two access points both named Home yield one entry: the one listed
                // first.
                if (!TextUtils.isEmpty(mScanResult.SSID)
                        && !mSsidList.contains(mScanResult.SSID)) {
                    mScanWifiList.add(mScanResult);
                    mSsidList.add(mScanResult.SSID);
                }
            }
        }
        // Returns the shared field itself, not a copy.
        return mScanWifiList;
    }

    public ScanResult getScanResult(String mac) {
        // Searches only the deduplicated list, so the BSSID of a second access point with a
        // repeated SSID is not found.
        List<ScanResult> wiFiList = getWifiList();
        for (ScanResult wifi : wiFiList) {
            // Case is ignored, so upper-case and lower-case forms of the same MAC match.
            if (wifi.BSSID.equalsIgnoreCase(mac)) {
                return wifi;
            }
        }
        return null;
    }

    public String getMacAddress() {
        // This getter and the ones below query getConnectionInfo afresh each time, and fall back
        // to an empty string or 0 when it yields null.
        WifiInfo wifiInfo = getCurrentConnectWifiInfo();
        if (wifiInfo == null) {
            return "";
        } else {
            return wifiInfo.getMacAddress();
        }
    }

    public String getBSSID() {
        WifiInfo wifiInfo = getCurrentConnectWifiInfo();
        if (wifiInfo == null) {
            return "";
        } else {
            return wifiInfo.getBSSID();
        }
    }

    public String getSSID() {
        WifiInfo wifiInfo = getCurrentConnectWifiInfo();
        if (wifiInfo == null) {
            return "";
        } else {
            return wifiInfo.getSSID();
        }
    }

    public int getIPAddress() {
        WifiInfo wifiInfo = getCurrentConnectWifiInfo();
        if (wifiInfo == null) {
            return 0;
        } else {
            return wifiInfo.getIpAddress();
        }
    }

    public int getNetworkId() {
        WifiInfo wifiInfo = getCurrentConnectWifiInfo();
        if (wifiInfo == null) {
            // The fallback 0 can coincide with a real network id.
            return 0;
        } else {
            return wifiInfo.getNetworkId();
        }
    }

    public WifiInfo getCurrentConnectWifiInfo() {
        return mWifiManager.getConnectionInfo();
    }

    public int updateNetwork(WifiConfiguration wifiConfiguration) {
        return mWifiManager.updateNetwork(wifiConfiguration);
    }

    public int addNetwork(WifiConfiguration wcg) {
        // The platform returns the new network id, or -1 when it rejects the configuration. That
        // id is what enableNetwork takes.
        return mWifiManager.addNetwork(wcg);
    }

    public boolean enableNetwork(int wcgID) {
        // true asks the platform to disable the other saved networks and try this one.
        return mWifiManager.enableNetwork(wcgID, true);
    }

    public boolean removeNetwork(int networkId) {
        return mWifiManager.removeNetwork(networkId);
    }

    public void forget(int networkId) {
        // After the removal, saveNetworks re-enables the remaining networks and persists the list.
        mWifiManager.removeNetwork(networkId);
        saveNetworks();
    }

    public void forget(String ssid) {
        try {
            mWifiConfiguration = mWifiManager.getConfiguredNetworks();
            if (mWifiConfiguration != null) {
                LogUtil.d(TAG, "tryConnectByConfiguration mWifiConfiguration = "
                        + mWifiConfiguration);
                for (WifiConfiguration tmp : mWifiConfiguration) {
                    // Each saved entry whose quoted SSID matches, ignoring case, is removed and
                    // the list is re-saved after each removal. Any exception is printed and
                    // swallowed.
                    if (tmp.SSID.equalsIgnoreCase("\"" + ssid + "\"")) {
                        forget(tmp.networkId);
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void saveNetworks() {
        // Re-enabling first undoes the disabling of other networks left by an enableNetwork call
        // with true, before saveConfiguration persists the state.
        enableNetworks();
        mWifiManager.saveConfiguration();
    }

    /**
     * Re-enables every configured network that is not already enabled,
     * without connecting to it.
     */
    private void enableNetworks() {
        List<WifiConfiguration> configs = mWifiManager.getConfiguredNetworks();
        LogUtil.d(TAG, "enableNetworks, configs = " + configs);
        if (configs != null) {
            for (int i = configs.size() - 1; i >= 0; i--) {
                WifiConfiguration config = configs.get(i);
                // Null entries are skipped, and passing false re-enables an entry without starting
                // a connection to it.
                if (config != null && config.status != WifiConfiguration.Status.ENABLED) {
                    mWifiManager.enableNetwork(config.networkId, false);
                }
            }
        }
    }

    public void disconnectWifi(int netId) {
        // Disabling the network first keeps the platform from reconnecting to it right after the
        // disconnect.
        mWifiManager.disableNetwork(netId);
        mWifiManager.disconnect();
    }

    public boolean isNeedPassword(ScanResult scanResult) {
        // Any capabilities string containing WEP, PSK or EAP counts as secured. For example,
        // "[WPA2-PSK-CCMP][ESS]" gives true and "[ESS]" gives false.
        if (scanResult.capabilities.contains("WEP")
                || scanResult.capabilities.contains("PSK")
                || scanResult.capabilities.contains("EAP")) {
            return true;
        } else {
            return false;
        }
    }

    public WifiConfiguration createWifiInfo(String SSID, String Password,
                                            int Type) {
        WifiConfiguration config = new WifiConfiguration();
        // Clearing the bit sets means only the bits set below apply.
        config.allowedAuthAlgorithms.clear();
        config.allowedGroupCiphers.clear();
        config.allowedKeyManagement.clear();
        config.allowedPairwiseCiphers.clear();
        config.allowedProtocols.clear();
        // The quotes mark the SSID as text rather than hex.
        config.SSID = "\"" + SSID + "\"";

        // As a side effect, any saved entry with the same SSID is removed from the platform, even
        // though the returned config itself is not added.
        WifiConfiguration tempConfig = this.getConfiguration(SSID);
        if (tempConfig != null) {
            mWifiManager.removeNetwork(tempConfig.networkId);
        }

        // 分为三种情况：1没有密码2用wep加密3用wpa加密
        if (Type == 1) // WIFICIPHER_NOPASS
        {
            // hiddenSSID makes the platform probe for this SSID explicitly, so a network that does
            // not broadcast can still be found.
            config.hiddenSSID = true;
            config.allowedKeyManagement.set(WifiConfiguration.KeyMgmt.NONE);
        }
        if (Type == 2) // WIFICIPHER_WEP
        {
            config.hiddenSSID = true;
            // The quoted key goes into slot 0, and wepTxKeyIndex 0 below selects that slot for
            // sending.
            config.wepKeys[0] = "\"" + Password + "\"";
            config.allowedAuthAlgorithms
                    .set(WifiConfiguration.AuthAlgorithm.SHARED);
            config.allowedGroupCiphers
                    .set(WifiConfiguration.GroupCipher.WEP40);
            config.allowedGroupCiphers
                    .set(WifiConfiguration.GroupCipher.WEP104);
            config.allowedGroupCiphers.set(WifiConfiguration.GroupCipher.TKIP);
            config.allowedGroupCiphers.set(WifiConfiguration.GroupCipher.CCMP);
            config.allowedKeyManagement.set(WifiConfiguration.KeyMgmt.NONE);
            config.wepTxKeyIndex = 0;
        }
        if (Type == 3) // WIFICIPHER_WPA
        {
            // Quoting marks the key as a passphrase rather than a raw hex key.
            config.preSharedKey = "\"" + Password + "\"";
            config.hiddenSSID = true;
            config.allowedAuthAlgorithms
                    .set(WifiConfiguration.AuthAlgorithm.OPEN);
            config.allowedGroupCiphers.set(WifiConfiguration.GroupCipher.TKIP);
            config.allowedKeyManagement.set(WifiConfiguration.KeyMgmt.WPA_PSK);
            config.allowedPairwiseCiphers
                    .set(WifiConfiguration.PairwiseCipher.TKIP);
            config.allowedGroupCiphers.set(WifiConfiguration.GroupCipher.CCMP);
            config.allowedPairwiseCiphers
                    .set(WifiConfiguration.PairwiseCipher.CCMP);
            config.status = WifiConfiguration.Status.ENABLED;
        }
        // For a Type outside 1 to 3 no branch runs, so the result carries only the quoted SSID
        // with empty masks.
        return config;
    }

    public boolean IsExsits(String SSID) {
        boolean ret = false;
        List<WifiConfiguration> existingConfigs = mWifiManager
                .getConfiguredNetworks();
        if (existingConfigs != null) {
            for (WifiConfiguration existingConfig : existingConfigs) {
                // Exact, case-sensitive comparison, unlike forget(String) and
                // tryConnectByConfiguration(String), which ignore case.
                if (existingConfig.SSID.equals("\"" + SSID + "\"")) {
                    ret = true;
                    break;
                }
            }
            return ret;
        }
        return false;
    }

    public WifiConfiguration getConfiguration(String SSID) {
        try {
            List<WifiConfiguration> existingConfigs = mWifiManager
                    .getConfiguredNetworks();
            // If getConfiguredNetworks yields null, the loop throws, and the exception is caught
            // and logged, so the method returns null.
            for (WifiConfiguration existingConfig : existingConfigs) {
                if (existingConfig.SSID.equals("\"" + SSID + "\"")) {
                    return existingConfig;
                }
            }
        } catch (Exception e) {
            LogUtil.e(TAG, "getConfiguration error msg = " + e.getMessage());
        }
        return null;
    }

    public boolean forceConnectByConfiguration(int networkId, String ssid) {
        boolean ret = false;
        // Up to three attempts 100 ms apart, so a run of failures blocks the calling thread for
        // about 300 ms plus the call time.
        for (int i = 0; i < 3; i++) {
            ret = tryConnectByConfiguration(networkId, ssid);
            if (ret) {
                break;
            }
            SystemClock.sleep(100);
        }
        return ret;
    }

    private boolean tryConnectByConfiguration(int networkId, String ssid) {
        boolean result = false;
        try {
            mWifiConfiguration = mWifiManager.getConfiguredNetworks();
            if (mWifiConfiguration != null) {
                WifiConfiguration ssidMatchConfiguration = null;
                for (WifiConfiguration tmp : mWifiConfiguration) {
                    // An id match takes priority and returns at once. Otherwise the last SSID
                    // match in list order is used after the loop, comparing case-sensitively with
                    // quotes stripped from both sides. For example, with id 5 absent, ssid Home
                    // matches a saved entry stored as "Home" with quotes.
                    if (networkId == tmp.networkId) {
                        result = mWifiManager.enableNetwork(tmp.networkId, true);
                        // reassociate asks the platform to reconnect even when it is already
                        // associated.
                        mWifiManager.reassociate();
                        return result;
                    } else if (ssid != null) {
                        if (trimQuotedString(ssid).equals(trimQuotedString(tmp.SSID))) {
                            ssidMatchConfiguration = tmp;
                        }
                    }
                }
                if (ssidMatchConfiguration != null) {
                    result = mWifiManager.enableNetwork(
                            ssidMatchConfiguration.networkId, true);
                    mWifiManager.reassociate();
                    return result;
                }
            }
        } catch (Exception e) {
        }
        // Exceptions are swallowed, so any failure shows only as false.
        return result;
    }

    public static String trimQuotedString(String string) {
        if (string == null) {
            return null;
        }
        if (string.startsWith("\"") && string.endsWith("\"")) {
            // Strips one pair of surrounding quotes, e.g. the quoted "Home" becomes Home. A string
            // without both quotes is returned unchanged.
            return string.substring(1, string.length() - 1);
        }
        return string;
    }

    public boolean ConnectByConfiguration(String ssid) {
        boolean ret = tryConnectByConfiguration(ssid);

        return ret;
    }

    public boolean tryConnectByConfiguration(String ssid) {
        boolean result = false;
        LogUtil.d(TAG, "tryConnectByConfiguration ssid = " + ssid);
        try {
            // bConnect is overwritten for each matching entry, so the result reflects the last
            // match. An entry whose enable fails is forgotten, which removes it and re-saves the
            // list.
            boolean bConnect = false;
            mWifiConfiguration = mWifiManager.getConfiguredNetworks();
            if (mWifiConfiguration != null) {
                LogUtil.d(TAG, "tryConnectByConfiguration mWifiConfiguration = "
                        + mWifiConfiguration);
                for (WifiConfiguration tmp : mWifiConfiguration) {
                    if (tmp.SSID.equalsIgnoreCase("\"" + ssid + "\"")) {
                        bConnect = mWifiManager.enableNetwork(
                                tmp.networkId, true);
                        LogUtil.d(TAG, "tryConnectByConfiguration ret = "
                                + bConnect + ",tmp.SSID = " + tmp.SSID);
                        mWifiManager.reassociate();

                        if (!bConnect) {
                            this.forget(tmp.networkId);
                        }

                    }
                }
                // Stays false when no saved entry matches the SSID.
                result = bConnect;
            }
        } catch (Exception e) {
        }
        return result;
    }

    public int calculateWifiSignal(int rssi, int numLevels) {
        // The platform maps rssi into 0 to numLevels - 1. For example, -50 dBm with 5 levels gives
        // 4, and -100 dBm or weaker gives 0.
        return WifiManager.calculateSignalLevel(rssi, numLevels);
    }

}
