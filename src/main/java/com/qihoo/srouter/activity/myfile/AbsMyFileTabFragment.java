/*
 * Gives the file screen's tab fragments empty defaults for the base lifecycle callbacks and for
 * router-connection and USB status events, so subclasses override only what they need.
 */
package com.qihoo.srouter.activity.myfile;

import com.qihoo.srouter.activity.BaseFragment;

public abstract class AbsMyFileTabFragment extends BaseFragment {
    @Override
    public void onCreateData() {
    }

    @Override
    public void onRefresh() {
    }

    @Override
    public void onRelease() {
    }

    public void onRouterConnectStatusChanged(boolean connected) {

    }

    public void onUsbStatusChanged(int status) {

    }
}
