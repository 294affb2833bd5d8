/*
 * Drives the app center list. The constructor builds two fixed rows; refresh fills their switch
 * states from local data and then asks the router which apps it has; item clicks either install a
 * missing app or open its screen. Install state lives in each PluginInfo and is redrawn through
 * notifyDataSetChanged after every change. The hosting activity must forward onActivityResult here
 * for the LED screen's result to reach the row.
 */
package com.qihoo.srouter.activity.view;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.qihoo.srouter.R;
import com.qihoo.srouter.activity.NotificationSwitcherActivity;
import com.qihoo.srouter.activity.RouterLedActivity;
import com.qihoo.srouter.adapter.AppCenterAdapter;
import com.qihoo.srouter.model.PluginInfo;
import com.qihoo.srouter.model.RouterInfo;
import com.qihoo.srouter.task.AppCenterInstallTask;
import com.qihoo.srouter.task.QueryAppCenterInfoTask;
import com.qihoo.srouter.task.ResultCallback;
import com.qihoo.srouter.util.ActivityUtils;
import com.qihoo.srouter.util.OnlineManager;
import com.qihoo.srouter.util.RouterUtils;
import com.qihoo.srouter.view.Refreshable;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Body of the app center tab: one row per router app, whose logo level shows the app's switch.
 * The router tells which apps it has installed; tapping one it lacks installs it there.
 * The router LED app opens its screen for a result, so the new LED state shows on return. The
 * activity's layout must hold the list before construction.
 */
public class AppListView implements AdapterView.OnItemClickListener {

    /**
     * App ids, matched against the "app_id" values the router lists and switched on in
     * onItemClick.
     */
    static final int APP_ROUTER_LED = 1;
    static final int APP_NOTIFICATION_SWITCHER = 2;

    /**
     * Request code for the LED screen; onActivityResult accepts only results carrying it.
     */
    static final int REQUEST_ROUTER_LED = 1;

    private Activity activity;
    private AppCenterAdapter adapter;
    private PluginInfo ledApp;
    private PluginInfo notificationApp;

    public AppListView(Activity activity) {
        this.activity = activity;

        ledApp = new PluginInfo(APP_ROUTER_LED, R.drawable.ic_app_center_router_led);
        ledApp.setDescText(R.string.app_center_router_led);
        // Both rows count as installed until the router's list says otherwise.
        ledApp.setInstall(true);
        notificationApp = new PluginInfo(APP_NOTIFICATION_SWITCHER,
                R.drawable.ic_app_center_notification_switcher);
        notificationApp.setDescText(R.string.app_center_notification_switcher);
        notificationApp.setInstall(true);

        // Row order is fixed: LED first, then notifications.
        List<PluginInfo> apps = new ArrayList<PluginInfo>();
        apps.add(ledApp);
        apps.add(notificationApp);
        adapter = new AppCenterAdapter(activity, apps);

        ListView listView = (ListView) activity.findViewById(R.id.id_app_center_list);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(this);
    }

    /**
     * Reads the switches again: the LED from the current router (off without one), notifications
     * from the saved setting. The listener, when given, is told once the rows are redrawn.
     */
    public void refresh(Refreshable listener) {
        RouterInfo routerInfo = OnlineManager.getCurrentRouterInfo(activity);
        // With no router the status is 0, which shows the LED as off.
        setLedStatus(routerInfo != null ? routerInfo.getLedStatus() : 0);
        notificationApp.setSwitchStatus(RouterUtils.isNotificationEnabled(activity)
                ? PluginInfo.SWITCH_ON : PluginInfo.SWITCH_OFF);
        adapter.notifyDataSetChanged();
        // The listener is told right after the local redraw, before the router query starts.
        if (listener != null) {
            listener.refresh();
        }
        // Only a code of 0 with data is applied; otherwise the rows keep their previous install
        // state.
        new QueryAppCenterInfoTask(activity).execute(new ResultCallback<JSONObject>() {
            @Override
            public void parseResponse(int code, String message, JSONObject data) {
                if (code == 0 && data != null) {
                    showInstalled(data.optJSONArray("list"));
                }
            }
        });
    }

    /**
     * The router's answer: an app it doesn't list is not installed there, and offers its install
     * button.
     */
    private void showInstalled(JSONArray list) {
        for (int i = 0; i < adapter.getCount(); i++) {
            PluginInfo app = adapter.getItem(i);
            boolean installed = false;
            // A null list marks every app as not installed. Example: a list of [{"app_id":1}]
            // leaves the LED row installed and gives the notification row its install button.
            // Entries that are not objects, or that lack app_id (read as 0), match neither id.
            for (int j = 0; list != null && j < list.length(); j++) {
                JSONObject item = list.optJSONObject(j);
                installed |= item != null && item.optInt("app_id") == app.getId();
            }
            app.setInstall(installed);
        }
        adapter.notifyDataSetChanged();
    }

    /**
     * Installs the app on the router; the row shows progress until the router answers.
     */
    private void install(final PluginInfo app) {
        // Progress 0 marks the install as running. onItemClick starts an install only while
        // progress is below 0, so taps during an install are ignored.
        app.setProgress(0);
        adapter.notifyDataSetChanged();
        new AppCenterInstallTask(activity, app.getId(), 1).execute(new ResultCallback<JSONObject>() {
            @Override
            public void parseResponse(int code, String message, JSONObject data) {
                // Progress returns to -1 whatever the answer, so a failed install, which leaves
                // the app not installed, can be retried with another tap.
                app.setProgress(-1);
                app.setInstall(code == 0);
                adapter.notifyDataSetChanged();
            }
        });
    }

    /**
     * Any LED value other than 1 shows as off.
     */
    private void setLedStatus(int ledStatus) {
        ledApp.setSwitchStatus(ledStatus == 1 ? PluginInfo.SWITCH_ON : PluginInfo.SWITCH_OFF);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        PluginInfo app = adapter.getItem(position);
        if (app == null) {
            return;
        }
        // An app that is not installed is never opened; a tap can only start its install.
        if (!app.isInstall()) {
            if (app.getProgress() < 0) {
                install(app);
            }
            return;
        }
        switch (app.getId()) {
            case APP_ROUTER_LED:
                ActivityUtils.startActivityForResult(activity,
                        new Intent(activity, RouterLedActivity.class), REQUEST_ROUTER_LED);
                break;
            case APP_NOTIFICATION_SWITCHER:
                ActivityUtils.startNewTask(activity, NotificationSwitcherActivity.class);
                break;
            default:
                break;
        }
    }

    /**
     * The LED screen returns its latest state under "led_info_intent_key"; other results are
     * ignored.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == REQUEST_ROUTER_LED && resultCode == Activity.RESULT_OK && data != null) {
            // A missing extra reads as 0, which shows the LED as off.
            setLedStatus(data.getIntExtra("led_info_intent_key", 0));
            adapter.notifyDataSetChanged();
        }
    }
}
