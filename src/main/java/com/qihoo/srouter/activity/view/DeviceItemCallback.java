/*
 * Callback for an action on a device item, passing the item view and its DeviceInfo.
 */
package com.qihoo.srouter.activity.view;

import android.view.View;

import com.qihoo.srouter.model.DeviceInfo;

interface DeviceItemCallback {
    public void onDeviceAction(View view, DeviceInfo deviceInfo);
}
