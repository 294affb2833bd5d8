/*
 * Shows the security tab: a summary view above a list of five guard entries built from the current
 * router's switches and counters. onCreate registers a router-change listener, which onDestroy
 * removes, and sends a SafeGuardRequest when a router is current. Each onResume re-reads the
 * router info, rebuilds the list and the summary, and sends a SafeGuardStatusRequest unless
 * experience mode is on. The adapter and both callbacks are built with a reference to this
 * activity. Tapping an entry opens its detail screen, except in experience mode.
 */
package com.qihoo.srouter.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.qihoo.srouter.R;
import com.qihoo.srouter.activity.view.SafeGuardView;
import com.qihoo.srouter.activity.view.HeaderView;
import com.qihoo.srouter.ex.MessageListener;
import com.qihoo.srouter.ex.cache.RouterPrefs;
import com.qihoo.srouter.model.RouterInfo;
import com.qihoo.srouter.request.SafeGuardRequest;
import com.qihoo.srouter.request.SafeGuardStatusRequest;
import com.qihoo.srouter.util.ActivityUtils;
import com.qihoo.srouter.util.LogUtil;
import com.qihoo.srouter.util.OnlineManager;
import com.qihoo.srouter.util.ToastHelper;
import com.qihoo.srouter.view.Refreshable;

import java.util.ArrayList;
import java.util.List;

public class SafeGuardActivity extends SubTabActivity implements AdapterView.OnItemClickListener, Refreshable {

    Activity activity;
    private HeaderView titleBar;
    private SafeGuardView summaryView;

    private ListView listView;
    private SafeGuardAdapter adapter;
    private List<SafeGuardItem> items = new ArrayList<SafeGuardItem>();

    String[] guardTypes;
    private String[] guardIcons;
    String[] guardSubTitles;
    /**
     * Icons for the five entries in list order, matching positions 0 to 4 as built in refreshItems
     * and handled in onItemClick.
     */
    int[] iconResIds = new int[] {
            R.drawable.ic_safe_guard_type_wifly,
            R.drawable.ic_safe_guard_type_dns,
            R.drawable.ic_safe_guard_type_account,
            R.drawable.ic_safe_guard_type_url,
            R.drawable.ic_safe_guard_type_report
    };
    RouterInfo routerInfo;
    private MessageListener routerListener = new RouterChangeListener(this);
    SafeGuardStatusRequest statusRequest;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        activity = this;
        // May be null. The list still builds in that case, but no SafeGuardRequest is sent.
        routerInfo = OnlineManager.getCurrentRouterInfo(activity);
        setContentView(R.layout.activity_safe_guard);
        initViews();

        // Paired with removeListener in onDestroy, so the listener stays registered exactly as
        // long as the activity.
        OnlineManager.addListener(activity, routerListener);
        if (routerInfo != null) {
            requestStatus();
        }
    }

    private void requestStatus() {
        SafeGuardRequest request = new SafeGuardRequest(this);
        // Sent with no parameters; SafeGuardRequestCallback handles the reply.
        request.execute(new SafeGuardRequestCallback(this), new String[0]);
    }

    private void initViews() {
        guardTypes = getResources().getStringArray(R.array.safe_guard_type);
        guardSubTitles = getResources().getStringArray(R.array.safe_guard_type_sub_title);

        guardIcons = getResources().getStringArray(R.array.safe_guard_icon);
        LogUtil.d("SafeGuardActivity", "mSafeGuardIcons = " + guardIcons[0]);

        titleBar = new HeaderView(this);
        titleBar.setTitleRes(R.string.tab_title_security_protection);
        titleBar.setBackVisible(false);

        summaryView = new SafeGuardView(activity);

        listView = (ListView) findViewById(R.id.id_safe_guard_list);
        listView.setOnItemClickListener(this);
        adapter = new SafeGuardAdapter(this, activity);
        listView.setAdapter(adapter);
    }

    /**
     * Rebuilds all five entries from scratch with freshly fetched router info. Without a router,
     * the first two entries are disabled and no counts are set. The last three entries are always
     * enabled, and the fifth always has count 0. Both the items and the adapter are cleared before
     * addAll, so repeated resumes do not duplicate rows.
     */
    private void refreshItems() {

        routerInfo = OnlineManager.getCurrentRouterInfo(activity);
        items.clear();
        adapter.clearItems();

        SafeGuardItem item0 = new SafeGuardItem(this);
        if (routerInfo == null) {
            item0.enabled = false;
        } else {
            // Enabled only when the status is exactly 1; any other value shows as off.
            item0.enabled = (routerInfo.getWiflyStatus() == 1);
            item0.count = routerInfo.getStatAntiFreeloaderCount();
        }
        items.add(item0);

        SafeGuardItem item1 = new SafeGuardItem(this);
        if (routerInfo == null) {
            item1.enabled = false;
        } else {
            item1.enabled = (routerInfo.getDnsCheatSwitcher() == 1);
            item1.count = routerInfo.getStatAntiDnsHackCount();
        }
        items.add(item1);

        SafeGuardItem item2 = new SafeGuardItem(this);
        item2.enabled = true;
        if (routerInfo != null) {
            item2.count = routerInfo.getStatAntiHackCount();
        }
        items.add(item2);

        SafeGuardItem item3 = new SafeGuardItem(this);
        item3.enabled = true;
        if (routerInfo != null) {
            item3.count = routerInfo.getIntercepts();
        }
        items.add(item3);

        SafeGuardItem item4 = new SafeGuardItem(this);
        item4.enabled = true;
        item4.count = 0;
        items.add(item4);

        adapter.addAll(items);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        OnlineManager.removeListener(activity, routerListener);
    }

    @Override
    protected void onResume() {
        super.onResume();
        routerInfo = OnlineManager.getCurrentRouterInfo(activity);
        LogUtil.d("SafeGuardActivity", "mRouterInfo= " + routerInfo);
        refreshViews();

        // Experience mode skips the network status query, but the list has already been rebuilt
        // from the locally stored router info.
        boolean isexperience = RouterPrefs.loadFlagBoolean(activity, "is_experience_mode");
        loadStatus(isexperience, false);
    }

    final void refreshViews() {
        refreshItems();
        summaryView.refresh();
    }

    /**
     * Left empty; this screen refreshes through refreshViews instead.
     */
    @Override
    public void refresh() {
    }

    @Override
    public void onItemClick(AdapterView<?> arg0, View arg1, int pos, long arg3) {
        // In experience mode every tap only shows a tip, and nothing opens.
        boolean isexperience = RouterPrefs.loadFlagBoolean(activity, "is_experience_mode");
        if (isexperience) {
            ToastHelper.showBottomToast(activity, R.string.experience_mode_tip);
            return;
        }

        Bundle data;
        data = new Bundle();
        switch (pos) {
        // WIFly
        case 0:
            ActivityUtils.startNewTask(activity, WiflyActivity.class);
            break;
        // DNS防劫持
        case 1:
            // Positions 1, 2 and 3 open the same summary screen with guard_type 3, 2 and 0.
            // Positions 0 and 4 open their own screens.
            data.putInt("guard_type", 3);
            ActivityUtils.startNewTaskWithExtras(activity, SafeGuardSummaryActivity.class, data);
            break;
        // 防诈骗
        case 2:
            data.putInt("guard_type", 2);
            ActivityUtils.startNewTaskWithExtras(activity, SafeGuardSummaryActivity.class, data);
            break;
        case 3:
            data.putInt("guard_type", 0);
            ActivityUtils.startNewTaskWithExtras(activity, SafeGuardSummaryActivity.class, data);
            break;
        case 4:
            ActivityUtils.startNewTask(activity, SafeShareActivity.class);
            break;

        default:
            break;
        }
    }

    /**
     * When isexperience is true nothing is sent. Otherwise each call creates a new request, stores
     * it in statusRequest and sends it.
     */
    private void loadStatus(boolean isexperience, boolean isloop) {
        if (!isexperience) {
            statusRequest = new SafeGuardStatusRequest(activity);
            statusRequest.execute(new SafeGuardStatusCallback(this), new String[0]);
        }
    }
}
