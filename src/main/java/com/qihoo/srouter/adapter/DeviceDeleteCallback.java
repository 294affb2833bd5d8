/*
 * Result callback for deleting a device from the devices list. A loading dialog shows when the
 * request starts and is dismissed when the response arrives. On error code 0 it closes opened
 * swipe rows, removes the device from the adapter's items, regroups, tells the swipe list which
 * position went away, reattaches the adapter and reports done. Any other code shows a failure
 * toast. In both cases a set state listener is told to hide.
 */
package com.qihoo.srouter.adapter;

import com.qihoo.srouter.R;
import com.qihoo.srouter.comp.ImageLoadingDialog;
import com.qihoo.srouter.comp.swipeListView.SwipeListView;
import com.qihoo.srouter.model.DeviceInfo;
import com.qihoo.srouter.task.ResultCallback;
import com.qihoo.srouter.util.Logger;
import com.qihoo.srouter.util.ToastHelper;

import java.util.List;

class DeviceDeleteCallback extends ResultCallback {
        final DevicesAdapter adapter;
        final ImageLoadingDialog loading;
        final DeviceInfo device;
        final int position;

        DeviceDeleteCallback(DevicesAdapter adapter, ImageLoadingDialog loading, DeviceInfo device, int position) {
            this.adapter = adapter;
            this.loading = loading;
            this.device = device;
            this.position = position;
        }

        @Override
        public void onStart() {
            loading.show();
        }

        @Override
        public void parseResponse(int errCode, String errMsg, Object retObj) {
            Logger.debug("DevicesAdapter", "errCode = " + errCode + ",errMsg = " + errMsg + ",retObj = " + retObj);
            loading.dismiss();
            if (errCode == 0) {

                // The list view is cast to SwipeListView without a check, so this callback needs
                // the adapter to be shown in a swipe list.
                SwipeListView swipeListView = (SwipeListView) adapter.listView;
                swipeListView.closeOpenedItems();
                List items = adapter.getItems();

                // The device is removed only when present, so a second response for it leaves the
                // items unchanged.
                if (items != null && items.contains(device)) {
                    items.remove(device);
                }
                // Regrouping runs after the removal so the groups are built from the remaining
                // items, and before the rows are rebuilt.
                adapter.regroupDevices();
                swipeListView.onItemRemoved(position);

                // reattach the adapter so the list rebuilds its rows
                adapter.listView.setAdapter(adapter);

                if (adapter.deviceActionListener != null) {
                    adapter.deviceActionListener.onDone();
                }
            } else {
                ToastHelper.showBottomToast(adapter.context, adapter.context.getString(R.string.device_context_menu_add_fail));
            }
            if (adapter.stateListener != null) {
                adapter.stateListener.onHide();
            }
        }
    }
