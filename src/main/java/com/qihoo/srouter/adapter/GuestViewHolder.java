/*
 * Holds one guest row's views and its bound device. updateTimeView shows the time left until the
 * device's getTotalBytes value, read as an elapsedRealtime expiry. Once that passes, it shows an
 * expired label and reveals the strikethrough view.
 */
package com.qihoo.srouter.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.qihoo.srouter.model.DeviceInfo;

class GuestViewHolder {
    public ImageView icon;
    public TextView name;
    public TextView timeView;
    public View deleteButton;
    public String mac;
    public DeviceInfo device;
    public View itemView;
    public View strikethrough;

    public void updateTimeView() {
        String s = GuestDevicesAdapter.formatRemaining(device.getTotalBytes());
        if (s == null) {
            timeView.setText("过期啦~");
            strikethrough.setVisibility(View.VISIBLE);
        } else {
            timeView.setText(s);
            strikethrough.setVisibility(View.GONE);
        }
    }
}
