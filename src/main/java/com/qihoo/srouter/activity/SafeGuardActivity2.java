/*
 * Shows the security-protection tab: a header with an intercept-history button, a switcher view
 * whose level can be animated from outside, and a protection banner. onCreate reads the current
 * router info, builds the views, and subscribes to router changes two ways: an OnlineManager
 * listener and a broadcast receiver for "router_info_data_changed". onDestroy undoes both
 * subscriptions and stops the banner's scan. Each onResume re-reads the router info and redraws
 * the banner. Unless the experience-mode flag is set in prefs, it then starts a RouterInfoTask
 * whose callback holds this activity.
 */
package com.qihoo.srouter.activity;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.IntentFilter;
import android.os.Bundle;

import com.qihoo.srouter.R;
import com.qihoo.srouter.activity.view.HeaderView;
import com.qihoo.srouter.activity.view.SafeGuardBanner;
import com.qihoo.srouter.activity.view.WifiSwitcherView;
import com.qihoo.srouter.ex.MessageListener;
import com.qihoo.srouter.ex.cache.RouterPrefs;
import com.qihoo.srouter.model.RouterInfo;
import com.qihoo.srouter.task.RouterInfoTask;
import com.qihoo.srouter.util.Logger;
import com.qihoo.srouter.util.OnlineManager;
import com.qihoo.srouter.view.Refreshable;

public class SafeGuardActivity2 extends SubTabActivity implements Refreshable {

    Activity activity;
    private RouterInfo routerInfo;
    private HeaderView titleBar;
    private WifiSwitcherView interceptView;
    SafeGuardBanner protectionView;
    RouterInfoTask routerTask;

    private BroadcastReceiver routerInfoReceiver;
    
    /**
     * Created at field initialisation, so the same object reference is handed to addListener in
     * onCreate and to removeListener in onDestroy.
     */
    private MessageListener routerInfoListener = new SafeGuardMessageCallback(this);

    /**
     * Casts the given activity directly, so passing any activity that is not a SafeGuardActivity2
     * throws ClassCastException.
     */
    public static void selectTabOf(Activity context, int selectedIndex) {
        ((SafeGuardActivity2) context).selectTab(selectedIndex);
    }

    private void selectTab(int selectedIndex) {
        interceptView.animateToLevel(selectedIndex);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        activity = this;
        routerInfo = OnlineManager.getCurrentRouterInfo(activity);
        setContentView(R.layout.activity_safe_guard2);
        initViews();
        OnlineManager.addListener(activity, routerInfoListener);
        registerRouterReceiver();
    }

    private void initViews() {
        interceptView = new WifiSwitcherView(SafeGuardActivity2.this, null);
        titleBar = new HeaderView(this);
        titleBar.clearHeaderBackground();
        titleBar.setTitleRes(R.string.tab_title_security_protection);
        titleBar.setBackVisible(false);
        titleBar.showRightButtons();
        titleBar.setBtnIcon(getResources().getDrawable(R.drawable.ic_topbar_intercept_history));
        titleBar.clearHeaderBackground();
        titleBar.setIconClickListener(new SafeGuardDetailClickListener(this));
        protectionView= new SafeGuardBanner(activity);
    }

    /**
     * An existing receiver is reused, so repeated calls register the same object rather than a new
     * one each time.
     */
    private void registerRouterReceiver() {
        if(routerInfoReceiver == null){
            routerInfoReceiver = new SafeGuardRouterInfoReceiver(this);
        }
        IntentFilter filter = new IntentFilter("router_info_data_changed");
        registerReceiver(routerInfoReceiver, filter);
    }

    /**
     * Exceptions from unregistering are caught and only printed, for example the
     * IllegalArgumentException Android throws for a receiver that is not registered. This lets
     * onDestroy go on to remove the listener and stop the scan.
     */
    public void unregisterRouterReceiver() {
        try{
            activity.unregisterReceiver(routerInfoReceiver);
        }catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        unregisterRouterReceiver();
        OnlineManager.removeListener(activity, routerInfoListener);
        // The banner is stopped only if initViews got far enough to create it.
        if (protectionView != null) {
            protectionView.stopScan();
        }
    }



    @Override
    protected void onResume() {
        super.onResume();
        // Read again on every resume, so the field holds the router current at that moment rather
        // than the one seen at creation.
        routerInfo = OnlineManager.getCurrentRouterInfo(activity);
        Logger.debug("SafeGuardActivity", "mRouterInfo= " + routerInfo );
        refreshView();
        // startScan starts a RouterInfoTask only when this flag is false, so experience mode never
        // queries the router here.
        boolean isExpMode = RouterPrefs.loadFlagBoolean(activity, "is_experience_mode");
        startScan(isExpMode, false);
    }

    final void refreshView() {
        protectionView.updateBanner();
    }

    @Override
    public void refresh() {
    }
    
    private void startScan(boolean isExpMode,boolean extraFlag) {
        if (!isExpMode) {
            routerTask = new RouterInfoTask(activity);
            routerTask.execute(new SafeGuardInfoCallback(this), new String[0]);
        }
    }
}
