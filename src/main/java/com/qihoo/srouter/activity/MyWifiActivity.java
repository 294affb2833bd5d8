/*
 * Hosts a one-page tab screen for NetSpeedTabFragment inside a parent MainActivity, and shrinks
 * that parent's TabWidget together with its own top bar while the pager is dragged. onCreate sets
 * the window style and the page listener before super.onCreate, and relies on initTabConfig having
 * assigned topBarView by the time it posts the delayed animation task. An avatar receiver, a
 * router-info receiver and an OnlineManager listener are registered in onCreate and released in
 * onDestroy. onResume broadcasts the avatar-changed action, so the avatar receiver fires each time
 * the screen returns.
 */
package com.qihoo.srouter.activity;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TabWidget;

import com.qihoo.srouter.R;
import com.qihoo.srouter.activity.view.TopBarController;
import com.qihoo.srouter.activity.view.WifiSwitcherView;
import com.qihoo.srouter.ex.MessageListener;
import com.qihoo.srouter.util.ActivityUtils;
import com.qihoo.srouter.util.OnlineManager;
import com.qihoo.srouter.reflect.PopupWindowHelper;

import java.util.ArrayList;
import java.util.Collection;

public class MyWifiActivity extends AbsSubTabFragmentActivity implements
        android.support.v4.view.ViewPager.OnPageChangeListener, View.OnClickListener {

    TopBarController tabPageController;

    private BroadcastReceiver avatarReceiver;

    private TabWidget tabWidget;
    private int tabWidgetHeight;

    private View tabHostView;
    private WifiSwitcherView tabHeaderView;

    private View topBarView;
    private int topBarHeight;

    private MessageListener statusListener = new MyWifiMessageCallback(this);

    private BroadcastReceiver routerInfoReceiver;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        PopupWindowHelper.applyWindowStyle(getWindow());
        // Keep this call ahead of super.onCreate so the base class already holds the listener
        // while it sets itself up.
        setPageChangeListener(this);
        super.onCreate(savedInstanceState);
        registerAvatarReceiver();

        // topBarView is assigned only in initTabConfig, so super.onCreate must have run it before
        // this line; the task runs 100 ms later on the UI thread.
        topBarView.postDelayed(new MyWifiAnimationTask(this), 100);

        OnlineManager.addListener(this, statusListener);

        registerRouterInfoReceiver();
    }

    @Override
    protected TabHostDelegate createTabHelper() {
        return null;
    }

    /**
     * Lets callers that hold only an Activity reach dispatchOffset; the cast throws
     * ClassCastException for any other activity type.
     */
    public static void setTabOffset(Activity activity, int offset) {
        ((MyWifiActivity)activity).dispatchOffset(offset);
    }

    private void dispatchOffset(int offset) {
        tabHeaderView.animateToLevel(offset);
    }

    @Override
    public void initTabConfig() {
        setContentView(R.layout.my_wifi_activity);
        tabHeaderView = new WifiSwitcherView(this, null);

        tabHostView = findViewById(android.R.id.tabhost);

        tabPageController = new TopBarController(this);
        tabPageController.setSlideMenuListener(this);

        // Requires this activity to be embedded in a MainActivity; getParent() is null for a
        // standalone activity, and this line would then throw.
        tabWidget = ((MainActivity)getParent()).getTabWidget();

        // Full heights are cached in pixels so setHeaderRatio always scales from the unshrunk size
        // rather than compounding earlier reductions.
        tabWidgetHeight = getResources().getDimensionPixelSize(R.dimen.tab_widget_height);

        topBarView = findViewById(R.id.id_center_topbar);
        topBarHeight = getResources().getDimensionPixelSize(R.dimen.top_bar_height);
    }

    public void initTabs() {
        tabPageController.refreshRouterName();
    }

    private void registerAvatarReceiver() {
        // Reuses the receiver object across calls; onDestroy unregisters it once.
        if (avatarReceiver == null) {
            avatarReceiver = new MyWifiAvatarReceiver(this);
        }
        IntentFilter filter = new IntentFilter("com.qihoo.srouter.broadcast.avatar_changed");
        registerReceiver(avatarReceiver, filter);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.id_slide_menu_btn:
            ActivityUtils.startNewTask(this, SettingActivity.class);
            break;

        default:
            break;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Sends the same action avatarReceiver is registered for, so the avatar refresh runs on
        // every resume.
        sendBroadcast(new Intent("com.qihoo.srouter.broadcast.avatar_changed"));
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        OnlineManager.removeListener(this, statusListener);
        // unregisterReceiver throws IllegalArgumentException when the receiver is not registered;
        // the catch only logs it so the rest of onDestroy still runs.
        try {
            unregisterReceiver(avatarReceiver);
        } catch (Exception e) {
            e.printStackTrace();
        }
        unregisterRouterInfoReceiver();
    }

    @Override
    public void onPageScrollStateChanged(int state) {
        // 1 is ViewPager.SCROLL_STATE_DRAGGING, so each time a drag starts, every BaseFragment
        // page gets onShow.
        if(state==1){
            initTabAdapter();
        }
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        // Offset 0 means the page is settled, and the bars then keep their last height instead of
        // being reset to full; an offset of 0.25 gives a ratio of 0.75.
        if (positionOffset != 0) {
            setHeaderRatio(1 - positionOffset);
        }
    }

    /**
     * Heights are truncated to int; for example, a topBarHeight of 120 px at ratio 0.75 becomes 90
     * px, and ratio 1 restores the full size.
     */
    void setHeaderRatio(float ratio) {
        final ViewGroup.LayoutParams topBarParams = topBarView.getLayoutParams();
        topBarParams.height = (int) (topBarHeight * ratio);

        final ViewGroup.LayoutParams tabWidgetParams = tabWidget.getLayoutParams();
        tabWidgetParams.height = (int) (tabWidgetHeight * ratio);

        topBarView.setLayoutParams(topBarParams);
        tabWidget.setLayoutParams(tabWidgetParams);
    }

    @Override
    public void onPageSelected(int position) {
    }

    /**
     * Only one page is listed, so getDefaultTab's 0 always selects it.
     */
    @Override
    public ArrayList getTabItems() {
        final ArrayList<PageEntry> tabItems = new ArrayList<PageEntry>();
        tabItems.add(new PageEntry("DIAGNOSIS_TAB_ID", "", NetSpeedTabFragment.class));
        return tabItems;
    }

    @Override
    public int getDefaultTab() {
        return 0;
    }

    @Override
    public void saveTabPosition(int newPosition) {
    }

    public void initTabAdapter() {
        // The map's values are cast to Fragment, and only BaseFragment instances are notified; any
        // other fragment is skipped.
        for(Fragment f:(Collection<Fragment>) tabAdapter.getFragmentMap().values()){
            if(f instanceof BaseFragment){
                ((BaseFragment)f).onShow();
            }
        }
    }

    private void registerRouterInfoReceiver() {
        if (routerInfoReceiver == null) {
            routerInfoReceiver = new MyWifiRouterInfoReceiver(this);
        }
        IntentFilter routerInfoFilter = new IntentFilter("router_info_data_changed");
        registerReceiver(routerInfoReceiver, routerInfoFilter);
    }

    /**
     * Public and tolerant of a missing registration: a second call, such as the one from
     * onDestroy, only logs the exception.
     */
    public void unregisterRouterInfoReceiver() {
        try {
            unregisterReceiver(routerInfoReceiver);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
