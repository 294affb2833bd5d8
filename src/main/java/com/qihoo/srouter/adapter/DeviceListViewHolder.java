/*
 * Plain holder of one device row's views, filled when the row is inflated and read again each time
 * the row view is reused for another device.
 */
package com.qihoo.srouter.adapter;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

/**
 * Views of one device list row, looked up once and reused, plus the MAC of the device the row
 * shows now.
 */
class DeviceListViewHolder {
    /**
     * Updated each time the row is bound, so it names the row's current device rather than the one
     * it was built for.
     */
    public String deviceMac;
    public ImageView deviceIcon;
    public ImageView adminIcon;
    public ImageView disconnectIcon;
    public TextView descView;
    public TextView newDeviceTimeView;
    public TextView uploadSpeedView;
    public TextView downloadSpeedView;
    public Button switchButton;
    public Button addBlackButton;
    public View frontGroup;
    public View backGroup;
    public TextView networkTypeView;
    public TextView deviceNumberView;
    public ImageView signalView;
    public ImageView arrowView;
    public View permitDivider;
    public View permitBackDivider;
    public View fiveGView;
    public View frontMain;
    public View newDeviceLayout;
    public View newDeviceAllowView;
    public View newDeviceAddBlackView;
    public View signalLayout;
    public View descLayout;
    public View deviceNameLayout;
    public Button speedLimitButton;
    public View speedLimitDescView;
}
