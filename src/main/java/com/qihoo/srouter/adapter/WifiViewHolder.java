/*
 * Cached SSID, signal and lock views of one Wi-Fi row.
 */
package com.qihoo.srouter.adapter;

import android.widget.ImageView;
import android.widget.TextView;

class WifiViewHolder {
    TextView ssidView;
    ImageView signalView;
    ImageView lockView;
}
