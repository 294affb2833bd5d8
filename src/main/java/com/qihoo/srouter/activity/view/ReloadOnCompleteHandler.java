package com.qihoo.srouter.activity.view;

import com.qihoo.srouter.adapter.OnDataChangedListener;

/**
 * Refreshes the guest devices view each time the adapter reports changed data.
 */
class ReloadOnCompleteHandler implements OnDataChangedListener {
    ReloadOnCompleteHandler(GuestDevicesView guestDevicesView) {
        this.host = guestDevicesView;
    }

    final GuestDevicesView host;

    @Override
    public void onDataChanged() {
        host.refresh();
    }
}
