/*
 * Applies a device-list response to the GuestDevicesView. It ends any pull-to-refresh, replaces
 * the adapter contents on success, toggles the drawer arrow and the no-data text, and toasts on
 * error. Every outcome ends by clearing the owner's deviceLoader reference.
 */
package com.qihoo.srouter.activity.view;

import android.text.TextUtils;
import android.view.View;

import com.qihoo.srouter.R;
import com.qihoo.srouter.task.ResultCallback;
import com.qihoo.srouter.util.ToastHelper;

import java.util.List;

/**
 * 加载设备列表 回调处理。
 */
class DeviceListCallback extends ResultCallback {
    final GuestDevicesView owner;

    DeviceListCallback(GuestDevicesView owner) {
        this.owner = owner;
    }

    @Override
    public void parseResponse(int errno, String errMsg, Object result) {
        // A non-null result that is not a List throws ClassCastException here.
        handleDeviceList(errno, errMsg, (List) result);
    }

    @SuppressWarnings("unchecked")
    public void handleDeviceList(int errno, String errMsg, List altList) {
        if (owner.deviceList.isRefreshing()) {
            owner.deviceList.onRefreshComplete();
        }
        if (errno == 0 && altList != null) {
            // Items are cleared before adding, so the adapter holds only this response.
            owner.deviceAdapter.clearItems();
            if (altList.isEmpty()) {
                owner.slidingDrawer.hideArrow();
            } else {
                owner.deviceAdapter.addAll(altList);
                owner.slidingDrawer.showArrow();
                owner.drawerOpened = false;
                // Only a non-empty list reopens a hidden drawer, with drawerOpened reset to false.
                if (!owner.isDrawerVisible()) {
                    owner.setDrawerVisibility(View.VISIBLE);
                }
            }
            // Checked after the update, so an empty response shows the no-data text and hides the
            // list.
            if (owner.deviceAdapter.isEmpty()) {
                owner.loadingText.setText(R.string.device_no_data);
                owner.listView.setVisibility(View.INVISIBLE);
            } else {
                owner.deviceAdapter.notifyDataSetChanged();
                owner.loadingText.setVisibility(View.GONE);
                owner.listView.setVisibility(View.VISIBLE);
            }
            owner.refresh();
        } else if (errno != 0) {
            // Errors toast the server message, or the fixed failure text when that message is
            // empty.
            if (!TextUtils.isEmpty(errMsg)) {
                ToastHelper.showBottomToast(owner.activity, errMsg);
            } else {
                ToastHelper.showBottomToast(owner.activity, "获取设备信息失败，请稍后重试");
            }
            owner.loadingText.setText(R.string.device_no_data);
        } else {
            owner.loadingText.setText(R.string.device_no_data);
        }
        owner.deviceLoader = null;
    }
}
