/*
 * Receives the result of a guest-device load task, feeds it into the wrapper's device map, then
 * schedules the next poll when asked. Once the map is hidden, all work is skipped, which also ends
 * the poll chain.
 */
package com.qihoo.srouter.activity.view;

import java.util.List;

import com.qihoo.srouter.task.ResultCallback;

class DeviceLoadCallback extends ResultCallback {
    final HorizontalDeviceListWrapper owner;
    final boolean firstLoad;
    final boolean polling;

    DeviceLoadCallback(HorizontalDeviceListWrapper wrapper, boolean firstLoad, boolean polling) {
        this.owner = wrapper;
        this.firstLoad = firstLoad;
        this.polling = polling;
    }

    @Override
    public void parseResponse(int errno, String errInfo, Object result) {
        onDevicesLoaded(errno, errInfo, (List) result);
    }

    /**
     * A nonzero errno or a null list adds nothing, yet the loader reference is still cleared and
     * polling still continues; firstLoad is passed through to addDevices.
     */
    public void onDevicesLoaded(int errno, String errorInfo, List devices) {
        if (!this.owner.devicePanel.isHidden()) {
            if (errno == 0 && devices != null) {
                this.owner.devicePanel.addDevices(devices, this.firstLoad);
            }
            this.owner.devicesLoader = null;
            if (this.polling) {
                this.owner.startPolling();
            }
        }
    }
}
