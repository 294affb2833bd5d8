/*
 * Orders Wi-Fi scan results by lowercased SSID, putting SSIDs that start with "360wifi" before all
 * others and sorting alphabetically within each group.
 */
package com.qihoo.srouter.adapter;

import android.net.wifi.ScanResult;

import java.util.Comparator;

class WifiComparator implements Comparator {
    final WifiListAdapter owner;

    WifiComparator(WifiListAdapter owner) {
        this.owner = owner;
    }

    public int compare(Object o1, Object o2) {
        return compareSsid((ScanResult) o1, (ScanResult) o2);
    }

    // SSIDs starting with "360wifi" come first, otherwise alphabetical
    public int compareSsid(ScanResult result, ScanResult result2) {
        String ssid = result.SSID.toLowerCase();
        String ssid2 = result2.SSID.toLowerCase();
        // E.g. "360WiFi-B" vs "Home": only the first has the prefix after lowercasing, so -1 puts
        // it first.
        return (ssid.startsWith("360wifi") && ssid2.startsWith("360wifi")) ? ssid.compareTo(ssid2) : ((ssid.startsWith("360wifi") && !ssid2.startsWith("360wifi")) ? -1 : ((!ssid.startsWith("360wifi") && ssid2.startsWith("360wifi")) ? 1 : ssid.compareTo(ssid2)));
    }
}
