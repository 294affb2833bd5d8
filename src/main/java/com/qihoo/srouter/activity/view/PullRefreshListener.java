package com.qihoo.srouter.activity.view;

import com.qihoo.srouter.R;
import com.qihoo.srouter.ex.cache.RouterPrefs;
import com.qihoo.srouter.util.NetworkUtils;
import com.qihoo.srouter.util.ToastHelper;

/**
 * Pull-to-refresh handler that acts only in mode 1. In experience mode, or with no network, it
 * shows a toast and calls deviceList.onRefreshComplete() instead of loading.
 */
class PullRefreshListener implements com.qihoo.srouter.comp.PTR.lib.PullToRefreshBase.OnRefreshListener {
    final GuestDevicesView owner;

    PullRefreshListener(GuestDevicesView owner) {
        this.owner = owner;
    }

    @Override
    public void onRefresh() {
        if (owner.deviceList.getCurrentMode() == 1) {
            if (RouterPrefs.loadFlagBoolean(owner.activity, "is_experience_mode")) {
                ToastHelper.showBottomToast(owner.activity, R.string.experience_mode_tip);
                owner.deviceList.onRefreshComplete();
            } else {
                if (NetworkUtils.isAnyNetworkConnected(owner.activity)) {
                    owner.loadDevices();
                } else {
                    ToastHelper.showBottomToast(owner.activity, R.string.network_not_available);
                    owner.deviceList.onRefreshComplete();
                }
            }
        }
    }
}
