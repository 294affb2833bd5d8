/*
 * Manages the list of bound routers. A SwipeListView backed by BindRouterAdapter is filled from
 * OnlineManager's router map in initViews and again on every onResume, and updateEmptyState
 * switches between the list and an empty layout. Back goes through exitManage: with no current
 * router it sets experience mode and starts MainActivity, and otherwise it restarts MainActivity
 * with reload_router_info only if dataChanged is set. The static openRouter makes a router
 * current, sets the experience-mode flag from its state, broadcasts router_info_data_changed and
 * restarts MainActivity. A touch that starts outside the list closes any swiped-open row.
 */
package com.qihoo.srouter.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Rect;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;

import com.qihoo.srouter.R;
import com.qihoo.srouter.activity.view.HeaderView;
import com.qihoo.srouter.adapter.BindRouterAdapter;
import com.qihoo.srouter.comp.swipeListView.SwipeListView;
import com.qihoo.srouter.diagnosis.WifiHelper;
import com.qihoo.srouter.ex.cache.RouterPrefs;
import com.qihoo.srouter.model.RouterInfo;
import com.qihoo.srouter.util.ActivityUtils;
import com.qihoo.srouter.util.AppUtils;
import com.qihoo.srouter.util.Logger;
import com.qihoo.srouter.util.MainLaunchBroadcaster;
import com.qihoo.srouter.util.NetworkUtils;
import com.qihoo.srouter.util.OnlineManager;
import com.qihoo.srouter.util.ToastHelper;

import java.util.Map;

public class RouterManageActivity extends SlideAnimActivity implements View.OnClickListener {

    Activity activity;

    private HeaderView titleBar;

    private WifiHelper routerManager;

    SwipeListView listView;
    BindRouterAdapter routerAdapter;
    private MainLaunchBroadcaster routerWatcher;

    private View sectionView;

    private View addRouterDivider;

    /**
     * Read by exitManage: when true and a current router exists, MainActivity is relaunched with
     * reload_router_info.
     */
    boolean dataChanged = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_router_mange);

        activity = this;
        routerManager = new WifiHelper(activity);
        routerAdapter = new BindRouterAdapter(this);
        routerAdapter.setListener(new RouterManageEmptyCallback(this));

        initViews();

        // Its receiver is released in onDestroy through unregisterReceiver.
        routerWatcher = new MainLaunchBroadcaster(this);

        // Offline only shows a toast; the screen still opens with the cached router map.
        if (!NetworkUtils.isAnyNetworkConnected(activity)) {
            ToastHelper.showBottomToast(activity, R.string.network_not_available);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        routerWatcher.unregisterReceiver();
    }

    private void initViews() {
        sectionView = findViewById(R.id.section);
        addRouterDivider = findViewById(R.id.add_router_divider);
        titleBar = new HeaderView(this);
        titleBar.setBackClickListener(new RouterManageClickListener(this));
        titleBar.setTitleRes(R.string.manager_irouter_title);
    
        listView = (SwipeListView) findViewById(R.id.id_irouter_list);
        
        listView.setSwipeMode(3);
        listView.setSwipeActionLeft(0);

        // Screen width minus 65 dp in pixels; for example, a 1080 px screen at density 3 gives
        // 1080 - 195 = 885.
        listView.setOffsetLeft(getScreenWidth() - AppUtils.dpToPx(this, 65.0F));
        listView.setAnimationTime(0);
        listView.setSwipeOpenOnLongPress(false);
        listView.setSwipeListViewListener(new RouterManageSwipeListener(this));
    
        listView.setAdapter(routerAdapter);
        // The adapter receives the list view after setAdapter, so it can reach rows the list
        // already owns.
        routerAdapter.setListView(listView);
        Map<String, RouterInfo> routerMap = OnlineManager.getRouterMap(this);
        // A null map leaves the adapter empty, and updateEmptyState then shows the empty layout.
        if (routerMap != null) {
            routerAdapter.addAll(routerMap.values());
        }
        updateEmptyState();
    
        View addMoreView = findViewById(R.id.id_irouter_manage_add_more);
        addMoreView.setOnClickListener(this);
    }

    final void exitManage() {
        RouterInfo currentRouter = OnlineManager.getCurrentRouterInfo(activity);
        // Without a current router, experience mode is flagged and MainActivity starts; with one,
        // MainActivity restarts only when dataChanged is set. Either way this screen finishes.
        if (currentRouter == null) {
            enterExperienceMode();
        }else{
            if(dataChanged){
                final Bundle extras = new Bundle();
                extras.putBoolean("reload_router_info", true);
                ActivityUtils.startNewTaskWithExtras(activity, MainActivity.class, extras);
            }
        }
        finish();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.id_irouter_manage_add_more:
            listView.closeOpenedItems();
            ActivityUtils.startNewTask(activity, ConnectWifiActivity.class);
            break;

        default:
            break;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        Map<String, RouterInfo> routerMap = OnlineManager.getRouterMap(this);
        Logger.debug("RouterManageActivity", "router manage router map = " + routerMap);
        if(routerMap != null){
            Logger.debug("RouterManageActivity", "router manage router values = " + routerMap.values());
        }
        // Cleared before refilling so routers removed while away disappear and no row is added
        // twice.
        routerAdapter.clearItems();
        if (routerMap != null) {
            routerAdapter.addAll(routerMap.values());
        }
        updateEmptyState();
    }

    @Override
    public void onBackPressed() {
        // The base call finishes the activity, and exitManage still runs afterwards to start
        // MainActivity when needed.
        super.onBackPressed();
        exitManage();
    }

    /**
     * 标记当前状态是体验模式
     */
    private void enterExperienceMode() {
        RouterPrefs.saveFlagBoolean(activity,
                "is_experience_mode", true);
        final Class<?> mainActivity = MainActivity.class;
        ActivityUtils.startNewTask(activity, mainActivity);
    }

    public void updateEmptyState() {
        // An empty adapter hides the section, the list and divider 3, and shows the empty layout
        // and divider 2; a non-empty adapter does the reverse.
        if (routerAdapter.getCount() == 0) {
            sectionView.setVisibility(View.GONE);
            listView.setVisibility(View.GONE);
            findViewById(R.id.add_router_divider).setVisibility(View.GONE);
            findViewById(R.id.id_irouter_manage_list_empty_layout).setVisibility(View.VISIBLE);
            findViewById(R.id.add_router_divider3).setVisibility(View.GONE);
            findViewById(R.id.add_router_divider2).setVisibility(View.VISIBLE);
        } else {
            sectionView.setVisibility(View.VISIBLE);
            listView.setVisibility(View.VISIBLE);
            addRouterDivider.setVisibility(View.VISIBLE);
            findViewById(R.id.add_router_divider).setVisibility(View.VISIBLE);
            findViewById(R.id.id_irouter_manage_list_empty_layout).setVisibility(View.GONE);
            findViewById(R.id.add_router_divider3).setVisibility(View.VISIBLE);
            findViewById(R.id.add_router_divider2).setVisibility(View.GONE);
        }
    }

    private int getScreenWidth() {
        return getResources().getDisplayMetrics().widthPixels;
    }

    private Rect touchRect = null;

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        // The list's window position is re-read on every event and compared with getRawX/getRawY.
        // Only an ACTION_DOWN outside it closes open rows, and every event is still passed on.
        int[] location = new int[2];
        listView.getLocationInWindow(location);
        touchRect = new Rect(location[0], location[1], location[0]
                + listView.getWidth(), location[1] + listView.getHeight());
        boolean isOutside = !touchRect.contains((int)event.getRawX(), (int)event.getRawY());
        final int action = event.getAction();
        if (isOutside && action == MotionEvent.ACTION_DOWN) {
            listView.closeOpenedItems();
        }

        return super.dispatchTouchEvent(event);
    }

    /**
     * Returns false and does nothing for a null router, and returns true otherwise. State 1 clears
     * the experience-mode flag, and any other state sets it; for example, state 0 flags experience
     * mode.
     */
    public static boolean openRouter(Context context, RouterInfo routerInfo) {

        final boolean switched;
        if (routerInfo != null) {
            switched = true;
            final int online = routerInfo.getState();
            Logger.debug("RouterManageActivity", "onItemClick RouterId = "
                    + routerInfo.getRouterId() + " online = " + online);
            // Saved first, so the router is already current when the broadcast goes out and
            // MainActivity starts.
            OnlineManager.saveRouterInfo(context, routerInfo);
            if (online != 1) {
                RouterPrefs.saveFlagBoolean(context,
                        "is_experience_mode", true);
            } else {
                RouterPrefs.saveFlagBoolean(context,
                        "is_experience_mode", false);
            }
            context.sendBroadcast(new Intent("router_info_data_changed"));
            final Bundle extras = new Bundle();
            extras.putBoolean("reload_router_info", true);
            ActivityUtils.startNewTaskWithExtras(context, MainActivity.class, extras);
        }
        else {
            switched = false;
        }

        return switched;
    }
}
