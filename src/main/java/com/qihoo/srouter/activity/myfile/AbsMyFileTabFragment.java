package com.qihoo.srouter.activity.myfile;

import com.qihoo.srouter.activity.AbsSubTabFragmentActivity;

/**
 * Default no-op hooks, so subclasses override only the events they care about.
 */
public abstract class AbsMyFileTabFragment extends AbsSubTabFragmentActivity.AbsTabFragment {
    public void onRouterConnectStatusChanged(boolean connected) {

    }

    public void onUsbStatusChanged(int status) {

    }
}
