package com.qihoo.srouter.activity.view;

import com.qihoo.srouter.adapter.OnDataChangedListener;

/**
 * Refreshes the guest devices view each time loading completes.
 */
class ReloadOnCompleteHandler implements OnDataChangedListener {
    ReloadOnCompleteHandler(GuestDevicesView guestDevicesView) {
        this.host = guestDevicesView;
    }

    final GuestDevicesView host;

    @Override
    public void onCompleted() {
        host.refresh();
    }
}
