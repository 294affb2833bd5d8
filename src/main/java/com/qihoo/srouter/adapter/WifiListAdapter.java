/*
 * Lists Wi-Fi scan results with the SSID, a signal level icon and a lock for secured networks.
 * Every added result passes through addResult, which keeps one entry per exact SSID using
 * addedSsids. clearItems empties that list along with the base items, so the same SSIDs can come
 * back on the next scan. Ordering comes from WifiComparator.
 */
package com.qihoo.srouter.adapter;

import android.content.Context;
import android.net.wifi.ScanResult;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.qihoo.srouter.R;
import com.qihoo.srouter.diagnosis.WifiHelper;

import java.util.ArrayList;
import java.util.Comparator;

public class WifiListAdapter extends BaseListAdapter {
    private WifiHelper wifiHelper;
    /**
     * SSIDs already added; matched exactly, so "Home" and "home" count as different even though
     * the comparator ignores case.
     */
    private ArrayList addedSsids = new ArrayList();

    public WifiListAdapter(Context context) {
        super(context);
        wifiHelper = new WifiHelper(context);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View v = convertView;
        WifiViewHolder holder;
        if (v == null) {
            v = inflater.inflate(R.layout.connect_wifi_list_item, parent, false);
            holder = new WifiViewHolder();
            holder.ssidView = (TextView) v.findViewById(R.id.connect_wifi_list_ssid);
            holder.signalView = (ImageView) v.findViewById(R.id.connect_wifi_list_signal);
            holder.lockView = (ImageView) v.findViewById(R.id.connect_wifi_list_pwd);
            v.setTag(holder);
        } else {
            holder = (WifiViewHolder) v.getTag();
        }

        ScanResult item = (ScanResult) getItem(position);
        if (item != null) {
            holder.ssidView.setText(item.SSID);
            // ScanResult.level is the RSSI in dBm; WifiHelper maps it, with 4 as the second
            // argument, to the drawable level.
            holder.signalView.setImageLevel(wifiHelper.calculateSignalLevel(item.level, 4));
            if (!wifiHelper.isSecured(item)) {
                holder.lockView.setVisibility(View.GONE);
            } else {
                holder.lockView.setVisibility(View.VISIBLE);
            }
        }

        return v;
    }

    @Override
    public void addItem(Object item) {
        // Routed through addResult so generic addItem calls are deduplicated too.
        addResult((ScanResult) item);
    }

    @Override
    public void clearItems() {
        super.clearItems();
        addedSsids.clear();
    }

    // Skips results without SSID and SSIDs already in the list
    public void addResult(ScanResult result) {
        if (result != null && !TextUtils.isEmpty(result.SSID)
                && !addedSsids.contains(result.SSID)) {
            // Calls super.addItem, not addItem: the override above calls back into addResult and
            // would recurse forever.
            super.addItem(result);
            addedSsids.add(result.SSID);
        }
    }

    @Override
    protected Comparator getComparator() {
        return new WifiComparator(this);
    }

}
