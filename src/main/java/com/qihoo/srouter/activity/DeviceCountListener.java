package com.qihoo.srouter.activity;

import android.view.View;

import com.qihoo.srouter.adapter.OnDoneListener;
import com.qihoo.srouter.model.RouterInfo;
import com.qihoo.srouter.util.OnlineManager;

/**
 * Once the adapter reports done, writes the item count to the current router via
 * setClientCountOnly. Without a current router nothing happens, including the empty-state update.
 */
class DeviceCountListener implements OnDoneListener {
    final DeviceListActivity activity;

    DeviceCountListener(DeviceListActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onDone() {
        RouterInfo curRouter = OnlineManager.getCurrentRouterInfo(activity.activity);
        if (curRouter != null) {
            curRouter.setClientCountOnly(activity.deviceAdapter.getItems().size());
            if (activity.deviceAdapter.isEmpty()) {
                activity.swipeListView.setVisibility(View.GONE);
                activity.updateEmptyState();
            }
        }
    }
}
