/*
 * Wraps the platform WifiManager for scanning, looking up saved networks, building new
 * configurations and connecting. Saved configurations keep the SSID in double quotes, so lookups
 * either wrap a plain SSID in quotes or strip quotes with unquote before comparing. Several
 * methods fetch getConfiguredNetworks again and store it in configuredNetworks before reading it.
 * scanResults and scanSsids are public lists refilled by every scanNetworks call. Removing a
 * network goes through saveConfiguration, which re-enables the other saved networks before
 * persisting.
 */
package com.qihoo.srouter.diagnosis;

import android.content.Context;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.SystemClock;
import android.text.TextUtils;

import com.qihoo.srouter.util.Logger;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class WifiHelper {
    private WifiManager wifiManager;
    public List scanResults;
    public List scanSsids;
    /**
     * Last list fetched from getConfiguredNetworks; each method that reads it fetches it again
     * first.
     */
    private List configuredNetworks;

    public WifiHelper(Context context) {
        scanResults = new ArrayList();
        scanSsids = new ArrayList();
        wifiManager = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
    }

    public void enableWifi() {
        if (!wifiManager.isWifiEnabled()) {
            // The result of setWifiEnabled is ignored.
            wifiManager.setWifiEnabled(true);
        }
    }

    public int getWifiState() {
        return wifiManager.getWifiState();
    }

    public boolean isWifiEnabled() {
        return getWifiState() == 3;
    }

    public WifiConfiguration getConfigurationById(int networkId) {
        // If getConfiguredNetworks returns null, the lookup returns null.
        configuredNetworks = wifiManager.getConfiguredNetworks();
        if (configuredNetworks == null) {
            return null;
        }
        WifiConfiguration ret = null;
        // Returns the first configuration with that networkId, or null when none matches.
        for (Iterator it = configuredNetworks.iterator(); it.hasNext();) {
            WifiConfiguration w = (WifiConfiguration) it.next();
            if (w.networkId == networkId) {
                ret = w;
                break;
            }
        }
        return ret;
    }

    public void startScan() {
        // The scan runs asynchronously; scanNetworks reads whatever results the platform holds at
        // the time it is called.
        wifiManager.startScan();
        configuredNetworks = wifiManager.getConfiguredNetworks();
    }

    public List scanNetworks() {
        // Both public lists are cleared, so a caller holding the returned list sees it refilled or
        // emptied by the next call.
        scanResults.clear();
        scanSsids.clear();
        List results = wifiManager.getScanResults();
        if(results != null && !results.isEmpty()){
            for(Iterator it = results.iterator(); it.hasNext();) {
                ScanResult result = (ScanResult)it.next();
                // Keeps the first result for each SSID in platform order and drops empty SSIDs;
                // results A, B, A give [A, B].
                if(!TextUtils.isEmpty(result.SSID) && !scanSsids.contains(result.SSID)) {
                    scanResults.add(result);
                    scanSsids.add(result.SSID);
                }
            }
        }
        return scanResults;
    }

    public String getConnectedBssid() {
        WifiInfo wifiInfo = getConnectionInfo();
        return wifiInfo == null? "" : wifiInfo.getBSSID();
    }

    public String getConnectedSsid() {
        WifiInfo wifiInfo = getConnectionInfo();
        return wifiInfo == null? "" : wifiInfo.getSSID();
    }

    public int getConnectedNetworkId() {
        WifiInfo wifiInfo = getConnectionInfo();
        // 0 is returned when there is no connection info.
        return wifiInfo == null? 0 : wifiInfo.getNetworkId();
    }

    public WifiInfo getConnectionInfo() {
        return wifiManager.getConnectionInfo();
    }

    public int updateNetwork(WifiConfiguration wifiConfiguration) {
        return wifiManager.updateNetwork(wifiConfiguration);
    }

    public int addNetwork(WifiConfiguration wifiConfiguration) {
        return wifiManager.addNetwork(wifiConfiguration);
    }

    public boolean enableNetwork(int networkId) {
        return wifiManager.enableNetwork(networkId, true);
    }

    public void removeNetwork(int networkId) {
        wifiManager.removeNetwork(networkId);
        // Removal goes through saveConfiguration, so the change is persisted and the other saved
        // networks are re-enabled.
        saveConfiguration();
    }

    public void removeNetworksBySsid(String ssid) {
        try {
            configuredNetworks = wifiManager.getConfiguredNetworks();
            if(configuredNetworks != null) {
                Logger.debug("WifiHelper", "tryConnectByConfiguration mWifiConfiguration = " + configuredNetworks);
                Iterator it = configuredNetworks.iterator();
                while(it.hasNext()) {
                    WifiConfiguration tmp = (WifiConfiguration)it.next();
                    // Matches the quoted SSID case-insensitively, removes every match and saves
                    // after each one; any exception is only printed.
                    if(tmp.SSID.equalsIgnoreCase((new StringBuilder("\"")).append(ssid).append("\"").toString()))
                        removeNetwork(tmp.networkId);
                }
            }
        } catch(Exception e) {
            e.printStackTrace();
        }
    }

    private void saveConfiguration() {
        enableAvailableNetworks();
        // Re-enabling comes first, so networks left disabled are enabled again before the list is
        // written.
        wifiManager.saveConfiguration();
    }

    private void enableAvailableNetworks() {
        List configs = wifiManager.getConfiguredNetworks();
        Logger.debug("WifiHelper", "enableNetworks, configs = " + configs);
        if(configs != null) {
            // Walks the list from the end and enables each non-null entry whose status is not 2,
            // without disabling the others.
            int i= configs.size() - 1;
            while(i >= 0) {
                WifiConfiguration config = (WifiConfiguration)configs.get(i);
                if(config != null && config.status != 2)
                   wifiManager.enableNetwork(config.networkId, false);
                i--;
            }
        }
    }

    public boolean isSecured(ScanResult result) {
        // Plain substring test on the capabilities string: "[WPA2-PSK-CCMP][ESS]" counts as
        // secured and "[ESS]" does not.
        return result.capabilities.contains("WEP") ||
               result.capabilities.contains("PSK") ||
               result.capabilities.contains("EAP");
    }

    public WifiConfiguration createConfiguration(String ssid, String pwd, int authType) {
        WifiConfiguration w = new WifiConfiguration();
        w.allowedAuthAlgorithms.clear();
        w.allowedGroupCiphers.clear();
        w.allowedKeyManagement.clear();
        w.allowedPairwiseCiphers.clear();
        w.allowedProtocols.clear();
        w.SSID = (new StringBuilder("\"")).append(ssid).append("\"").toString();
        // An existing saved network with the same SSID is removed from the platform right away,
        // before the new configuration is returned and without saving.
        WifiConfiguration sameNetwork = getConfigurationBySsid(ssid);
        if(sameNetwork != null)
            wifiManager.removeNetwork(sameNetwork.networkId);
        // authType 1 sets no key, 2 sets a quoted WEP key in slot 0, and 3 sets a quoted
        // pre-shared key; each of these marks the SSID hidden, while any other value returns a
        // configuration with only the SSID set. The result still has to be passed to addNetwork or
        // updateNetwork.
        if(authType == 1) {
            w.hiddenSSID = true;
            w.allowedKeyManagement.set(0);
        }
        if(authType == 2) {
            w.hiddenSSID = true;
            w.wepKeys[0] = (new StringBuilder("\"")).append(pwd).append("\"").toString();
            w.allowedAuthAlgorithms.set(1);
            w.allowedGroupCiphers.set(3);
            w.allowedGroupCiphers.set(2);
            w.allowedGroupCiphers.set(0);
            w.allowedGroupCiphers.set(1);
            w.allowedKeyManagement.set(0);
            w.wepTxKeyIndex = 0;
        }
        if(authType == 3) {
            w.preSharedKey = (new StringBuilder("\"")).append(pwd).append("\"").toString();
            w.hiddenSSID = true;
            w.allowedAuthAlgorithms.set(0);
            w.allowedGroupCiphers.set(2);
            w.allowedKeyManagement.set(1);
            w.allowedPairwiseCiphers.set(1);
            w.allowedGroupCiphers.set(3);
            w.allowedPairwiseCiphers.set(2);
            w.status = 2;
        }
        return w;
    }

    public boolean hasConfiguration(String ssid) {
        List list = wifiManager.getConfiguredNetworks();
        if(list != null) {
            Iterator iterator = list.iterator();
            do{
                if(!iterator.hasNext())
                    break;
                WifiConfiguration tmp = (WifiConfiguration)iterator.next();
                // Exact, case-sensitive match on the quoted SSID, unlike the case-insensitive
                // match in removeNetworksBySsid.
                if(tmp.SSID.equals((new StringBuilder("\"")).append(ssid).append("\"").toString()))
                    return true;
            }while(true);
        }
        return false;
    }

    public WifiConfiguration getConfigurationBySsid(String ssid) {
        try {
            List list = wifiManager.getConfiguredNetworks();
            // A null list throws on iterator() and ends in the catch, so the method returns null
            // just as it does for no match.
            Iterator iterator = list.iterator();
            while(iterator.hasNext()) {
                WifiConfiguration tmp = (WifiConfiguration)iterator.next();
                if(tmp.SSID.equals((new StringBuilder("\"")).append(ssid).append("\"").toString()))
                    return tmp;
            }
        } catch(Exception e) {
            Logger.info("WifiHelper", (new StringBuilder("getConfiguration error msg = ")).append(e.getMessage()).toString());
        }
        return null;
    }

    public boolean tryConnect(int networkId, String ssid) {
        // Makes up to three attempts, sleeping 100 ms on the calling thread after each failure,
        // the last one included.
        for (int i = 0; i < 3; i++) {
            boolean result = tryConnectOnce(networkId, ssid);
            if (result) {
                return true;
            }
            SystemClock.sleep(100L);
        }
        return false;
    }

    /**
     * 连接选定的wifi
     */
    private boolean tryConnectOnce(int networkId, String ssid) {
        boolean result = false;
        try {
            configuredNetworks = wifiManager.getConfiguredNetworks();
            if (configuredNetworks == null) {
                return false;
            }
            WifiConfiguration candidate = null;
            // A networkId match wins and ends the loop; otherwise the last SSID match, compared
            // unquoted and case-sensitive, is used. Example: with no entry for id 7 and two
            // entries named Home, the later entry is picked.
            for (WifiConfiguration configuration : (List<WifiConfiguration>) configuredNetworks) {
                if (networkId == configuration.networkId) {
                    candidate = configuration;
                    break;
                } else if (ssid != null && unquote(ssid).equals(unquote(configuration.SSID))) {
                    candidate = configuration;
                }
            }
            if (candidate != null) {
                // The result is what enableNetwork returned; reassociate is called anyway and its
                // result is ignored.
                result = wifiManager.enableNetwork(candidate.networkId, true);
                wifiManager.reassociate();
            }
        } catch (Exception e) {
            result = false;
        }
        return result;
    }

    /**
     * 删除双引号
     */
    public static String unquote(String source) {
        String result;
        if (null == source) {
            result = null;
        } else if (source.startsWith("\"") && source.endsWith("\"")) {
            result = source.substring(1, source.length() - 1);
        } else {
            result = source;
        }
        return result;
    }

    public boolean connectBySsid(String ssid) {
        return tryConnectByConfiguration(ssid);
    }

    public boolean tryConnectByConfiguration(String ssid) {
        Logger.debug("WifiHelper", "tryConnectByConfiguration ssid = " + ssid);
        boolean ret = false;
        try {
            configuredNetworks = wifiManager.getConfiguredNetworks();
            if(configuredNetworks != null) {
                Logger.debug("WifiHelper", "tryConnectByConfiguration mWifiConfiguration = " + configuredNetworks);
                WifiConfiguration tmp;
                for(Iterator it = configuredNetworks.iterator(); it.hasNext();) {
                    tmp = (WifiConfiguration)it.next();
                    // Every case-insensitive match is enabled and reassociated, and a match that
                    // fails to enable is removed and saved. The value returned is that of the last
                    // match, or false when nothing matched or an exception occurred.
                    if(tmp.SSID.equalsIgnoreCase((new StringBuilder("\"")).append(ssid).append("\"").toString())) {
                        ret = enableNetwork(tmp.networkId);
                        Logger.debug("WifiHelper", (new StringBuilder("tryConnectByConfiguration ret = ")).append(ret).append(",tmp.SSID = ").append(tmp.SSID).toString());
                        wifiManager.reassociate();
                        if(!ret)
                            removeNetwork(tmp.networkId);
                    }
                }
            }
        } catch(Exception e) {
            return false;
        }
        return ret;
    }

    public int calculateSignalLevel(int rssi, int numLevels){
        // The platform helper maps rssi to a level from 0 to numLevels - 1.
        return WifiManager.calculateSignalLevel(rssi, numLevels);
    }
}
