/*
 * On a Wi-Fi scan-results broadcast, it hides the loading view and rebuilds the Wi-Fi list adapter
 * from the scan. It keeps only entries whose BSSID passes is360WifiEvenChannel. It then updates
 * the empty state and calls unregisterScanReceiver. Broadcasts with any other action are ignored.
 */
package com.qihoo.srouter.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiManager;

import com.qihoo.srouter.util.AppUtils;
import com.qihoo.srouter.util.Logger;

import java.util.List;

class ScanResultsReceiver extends BroadcastReceiver {
    final ConnectWifiActivity activity;

    ScanResultsReceiver(ConnectWifiActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        Logger.debug("ConnectWifiActivity", "intent.getAction() = " + intent.getAction());
        if (intent.getAction().equals(WifiManager.SCAN_RESULTS_AVAILABLE_ACTION)) {

            activity.hideLoading();

            // The returned list must be non-null, since size() is called on it right away.
            List<ScanResult> list = activity.wifiHelper.scanNetworks();

            // filter scan results
            activity.wifiListAdapter.clearItems();
            int sz = list.size();
            for (int i = 0; i < sz; i++) {
                ScanResult result = list.get(i);
                // Null entries and any BSSID that AppUtils.is360WifiEvenChannel rejects are skipped, so
                // an empty scan or a scan with no routers leaves the list empty.
                if (result != null && AppUtils.is360WifiEvenChannel(result.BSSID)) {
                    activity.wifiListAdapter.addItem(result);
                }
            }

            Logger.debug(
                    "ConnectWifiActivity",
                    "scan result list size = " + activity.wifiListAdapter.getItems().size());

            // The adapter is notified only when at least one item passed the filter; with zero
            // items no change is announced, but updateEmptyState still runs.
            if (activity.wifiListAdapter.getItems() == null
                    || activity.wifiListAdapter.getItems().size() != 0) {
                activity.wifiListAdapter.notifyDataSetChanged();
            }
            activity.updateEmptyState();
            activity.unregisterScanReceiver();
        }
    }
}
