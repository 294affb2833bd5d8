/*
 * Tab fragment that hosts a MyRouterView, keeps its device count in step with router-info
 * broadcasts, and starts or pauses the view's loading as the tab is refreshed, paused or released.
 * onCreateView builds the view, registers a NetSpeedRouterInfoReceiver for
 * router_info_data_changed and then calls onRefresh to resume loading. onDestroyView destroys the
 * view and unregisters that receiver. Each broadcast reaches notifyDiagnosisViewChanged, which
 * shows zero devices in experience mode and otherwise the current router's client count.
 */
package com.qihoo.srouter.activity;

import android.content.BroadcastReceiver;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.qihoo.srouter.activity.view.MyRouterView;
import com.qihoo.srouter.ex.cache.RouterPrefs;
import com.qihoo.srouter.model.RouterInfo;
import com.qihoo.srouter.util.Logger;
import com.qihoo.srouter.util.OnlineManager;

public class NetSpeedTabFragment extends BaseFragment {

    private MyRouterView myRouterView;

    /**
     * Created on the first registration and kept afterwards, so each new view registers the same
     * receiver object.
     */
    private BroadcastReceiver routerInfoReceiver;

    @Override
    public void onCreateData() {

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        myRouterView = new MyRouterView(getActivity(), inflater, container);
        // Every created view registers once; onDestroyView undoes the registration.
        registerRouterReceiver();
        onRefresh();
        return myRouterView.getRootView();
    }

    private void registerRouterReceiver() {
        if (routerInfoReceiver == null) {
            routerInfoReceiver = new NetSpeedRouterInfoReceiver(this);
        }
        IntentFilter intentFilter = new IntentFilter("router_info_data_changed");
        getActivity().registerReceiver(routerInfoReceiver, intentFilter);
    }

    /**
     * Any exception from unregistering, such as for a receiver that is not registered, is printed
     * and swallowed.
     */
    public void unregisterRouterReceiver() {
        try {
            getActivity().unregisterReceiver(routerInfoReceiver);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    protected void notifyDiagnosisViewChanged(){

        FragmentActivity fragmentActivity = getActivity();
        // Skipped while the fragment is detached, because getActivity then returns null.
        if(fragmentActivity!=null){
            RouterInfo info = OnlineManager.getCurrentRouterInfo(fragmentActivity);
            Logger.debug("MyWifiActivity", "notifyDiagnosisViewChanged routerInfo = " + info);
            if (RouterPrefs.loadFlagBoolean(fragmentActivity, "is_experience_mode")) {
                myRouterView.setDeviceCount(0);
            }else{
                // With no current router info, the previous count stays, but the view is still
                // refreshed below.
                if(info!=null){
                    myRouterView.setDeviceCount(info.getClientCount());
                }
            }
            myRouterView.refreshRouterInfo();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Paused, not reset, so the refresh that follows onResume starts the loop again.
        if(myRouterView!=null){
            myRouterView.pauseLoading();
        }
    }

    @Override
    public void onHide() {

    }

    @Override
    public boolean onKeyEvent(int keyCode, KeyEvent event) {
        event.getAction();
        // Every key is reported as not handled, which leaves it to other handlers.
        return false;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if(myRouterView!=null){
            myRouterView.onDestroy();
        }
        unregisterRouterReceiver();
    }
    @Override
    public void onRefresh() {
        Logger.debug("MyWifiActivity", "TabNetSpeedFragment onStart mMyRouterView = " + myRouterView);
        if(myRouterView!=null){
            myRouterView.resumeLoading();
        }
    }
    @Override
    public void onRelease() {
        Logger.debug("MyWifiActivity", "TabNetSpeedFragment onStop");
        if(myRouterView!=null){
            myRouterView.pauseLoading();
        }
    }
    @Override
    public void onShow() {
        super.onShow();
        if(myRouterView!=null){
            myRouterView.onPause();
        }
    }
}
