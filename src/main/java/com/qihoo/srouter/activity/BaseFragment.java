/*
 * Abstract support-library fragment whose subclasses must supply data creation, refresh, hide,
 * release and key handling; onShow is an optional no-op hook.
 */
package com.qihoo.srouter.activity;

import android.support.v4.app.Fragment;
import android.view.KeyEvent;

public abstract class BaseFragment extends Fragment {

    public abstract void onCreateData();

    public void onShow() {
    }

    public abstract void onRefresh();

    public abstract void onHide();

    public abstract void onRelease();

    public abstract boolean onKeyEvent(int keyCode, KeyEvent event);
}
