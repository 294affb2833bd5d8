/*
 * Lists Wi-Fi scan results with one row for each distinct non-empty SSID, tracked in a parallel
 * list of names that add fills and clear empties. Each row shows the SSID, a signal level from
 * WifiHelper scaled to four steps, and a lock icon when WifiHelper reports that a password is
 * needed. getComparator puts SSIDs that start with the prefix first and the rest after them, each
 * group in alphabetical order ignoring case.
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
import com.qihoo.srouter.manager.WifiHelper;

import java.util.ArrayList;
import java.util.Comparator;

public class WifiScanResultAdapter extends AbsSimpleAdapter<ScanResult> {
    private static final String WIFI_PREFIX = "360wifi";
    /**
     * SSIDs already added; add checks it to drop duplicates, so it must be cleared together with
     * the items.
     */
    private ArrayList<String> mKey = new ArrayList<String>();

    private WifiHelper mWifiHelper;

    public WifiScanResultAdapter(Context context) {
        super(context);
        mWifiHelper = new WifiHelper(context);
    }

    /**
     * Holds a row's child views in the row's tag so that recycled rows skip findViewById.
     */
    static class ViewHolder {
        ImageView signal;
        ImageView lock;
        TextView ssid;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.connect_wifi_list_item, parent, false);
            holder = new ViewHolder();

            holder.ssid = (TextView) convertView.findViewById(R.id.connect_wifi_list_ssid);
            holder.signal = (ImageView) convertView.findViewById(R.id.connect_wifi_list_signal);
            holder.lock = (ImageView) convertView.findViewById(R.id.connect_wifi_list_pwd);

            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        ScanResult bean = getItem(position);
        if (bean != null) {
            holder.ssid.setText(bean.SSID);
            holder.signal.setImageLevel(mWifiHelper.calculateWifiSignal(bean.level, 4));
            // Visibility is set in both branches because a recycled row may still carry the
            // previous state.
            if (!mWifiHelper.isNeedPassword(bean)) {
                holder.lock.setVisibility(View.GONE);
            } else {
                holder.lock.setVisibility(View.VISIBLE);
            }
        }
        return convertView;
    }

    @Override
    public void add(ScanResult object) {
        // Example: of two results with the same network name, only the first one passed in is
        // kept; null results and empty SSIDs are skipped.
        if (object != null && !TextUtils.isEmpty(object.SSID) && !mKey.contains(object.SSID)) {
            super.add(object);
            mKey.add(object.SSID);
        }
    }

    @Override
    public void clear() {
        super.clear();
        mKey.clear();
    }

    @Override
    protected Comparator<ScanResult> getComparator() {
        return new Comparator<ScanResult>() {
            @Override
            public int compare(ScanResult lhs, ScanResult rhs) {
                // Lowercasing makes both the prefix test and the ordering ignore case, so
                // 360WiFi-A sorts before Home.
                String lssid = lhs.SSID.toLowerCase();
                String rssid = rhs.SSID.toLowerCase();
                if (lssid.startsWith(WIFI_PREFIX) && rssid.startsWith(WIFI_PREFIX)) {
                    return lssid.compareTo(rssid);
                } else if (lssid.startsWith(WIFI_PREFIX) && !rssid.startsWith(WIFI_PREFIX)) {
                    return -1;
                } else if (!lssid.startsWith(WIFI_PREFIX) && rssid.startsWith(WIFI_PREFIX)) {
                    return 1;
                } else {
                    return lssid.compareTo(rssid);
                }
            }
        };
    }

}
