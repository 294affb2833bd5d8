/*
 * Collects router access points from a finished Wi-Fi scan into the owner's result list, then
 * tells the owner that the search is done. Only results whose BSSID passes the target check are
 * kept, and each router is added once.
 */
package com.qihoo.srouter.activity.view;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.wifi.ScanResult;

import com.qihoo.srouter.util.AppUtils;

import java.util.List;

class ScanResultsReceiver extends BroadcastReceiver {
    ScanResultsReceiver(WelcomeMainView owner) {
        super();
        this.owner = owner;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        // Other actions are ignored and do not end the search.
        boolean flag = action.equals("android.net.wifi.SCAN_RESULTS");
        if (flag) {
            List<ScanResult> list = (List<ScanResult>) owner.wifiManager.scanNetworks();

            for (ScanResult result : list) {
                if (result != null
                        && AppUtils.isTargetWifi(result.BSSID)) {

                    // skip routers that are already in the list
                    boolean ret = false;
                    // Compares against every entry gathered so far, including ones added earlier
                    // in this same loop, so two results for one router in a single scan give one
                    // entry.
                    for (ScanResult has : (List<ScanResult>) owner.scanResults) {
                        if (AppUtils.isSameRouterMac(result.BSSID, has.BSSID)) {
                            ret = true;
                        }
                    }
                    if (!ret) {
                        owner.scanResults.add(result);
                    }
                }
            }
            owner.onScanResultsReady();
        }
    }

    final WelcomeMainView owner;
}
