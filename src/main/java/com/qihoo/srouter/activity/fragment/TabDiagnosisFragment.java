/*
 * Diagnosis tab that shows router speeds and the device count through DiagnosisView. While its
 * view exists it listens for "router_info_data_changed" broadcasts through RouterInfoReceiver,
 * which calls refreshDiagnosis to push the current router info into the view. The receiver is
 * registered in each onCreateView and unregistered when the view is recreated and in onDestroy.
 * Because of this, recreating the view does not stack a second registration of the same receiver.
 */
package com.qihoo.srouter.activity.fragment;

import android.content.BroadcastReceiver;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.qihoo.srouter.activity.MyWifiActivity;
import com.qihoo.srouter.activity.BaseFragment;
import com.qihoo.srouter.activity.view.DiagnosisView;
import com.qihoo.srouter.ex.cache.RouterPrefs;
import com.qihoo.srouter.util.Logger;
import com.qihoo.srouter.util.OnlineManager;
import com.qihoo.srouter.model.RouterInfo;

public class TabDiagnosisFragment extends BaseFragment {

    private DiagnosisView diagnosisView;
    private BroadcastReceiver routerInfoReceiver;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // A repeated onCreateView first releases the old view and the receiver before building new
        // ones.
        if (diagnosisView != null) {
            diagnosisView.unregister();
            unregisterRouterInfoReceiver();
        }
        diagnosisView = new DiagnosisView(getActivity(), inflater, container);
        registerRouterInfoReceiver();
        return diagnosisView.getView();
    }

    private void registerRouterInfoReceiver() {
        // The same receiver object is reused across recreations, so unregisterReceiver targets the
        // instance that was registered.
        if (routerInfoReceiver == null) {
            routerInfoReceiver = new RouterInfoReceiver(this);
        }
        IntentFilter filter = new IntentFilter("router_info_data_changed");
        getActivity().registerReceiver(routerInfoReceiver, filter);
    }

    /**
     * unregisterReceiver throws IllegalArgumentException for a receiver that is not registered;
     * catching it here keeps that error from propagating.
     */
    public void unregisterRouterInfoReceiver() {
        try {
            getActivity().unregisterReceiver(routerInfoReceiver);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Runs on the main thread from RouterInfoReceiver. The host is cast to MyWifiActivity, so this
     * fragment needs that activity, and its tabs are rebuilt on each router info change.
     */
    protected void refreshDiagnosis() {
        RouterInfo routerInfo = OnlineManager.getCurrentRouterInfo(getActivity());
        Logger.debug("TabDiagnosisFragment","notifyDiagnosisViewChanged routerInfo = " + routerInfo);
        // In experience mode, real router data is ignored and both speeds and the device count
        // show zero. Otherwise, a null router info leaves the previous figures unchanged.
        if (RouterPrefs.loadFlagBoolean(getActivity(), "is_experience_mode")) {
            diagnosisView.setSpeeds(0L, 0L);
            diagnosisView.setDeviceCount(0);
        } else {
            if(routerInfo != null) {
                diagnosisView.setSpeeds(routerInfo.getRxBytes(), routerInfo.getTxBytes());
                diagnosisView.setDeviceCount(routerInfo.getClientCount());
            }
        }

        ((MyWifiActivity) getActivity()).initTabs();
        diagnosisView.onRouterInfoChanged();
    }

    @Override
    public void onPause() {
        super.onPause();
        if(diagnosisView != null) {
            diagnosisView.refresh();
        }
    }

    @Override
    public void onCreateData() {

    }

    @Override
    public void onRefresh() {

    }

    @Override
    public void onHide() {

    }

    @Override
    public void onRelease() {

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if(diagnosisView != null) {
            diagnosisView.unregister();
        }
        unregisterRouterInfoReceiver();
    }

    @Override
    public boolean onKeyEvent(int keyCode, KeyEvent event) {
        return false;
    }

}
