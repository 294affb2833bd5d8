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
import com.qihoo.srouter.util.ActivityUtils;
import com.qihoo.srouter.util.OnlineManager;
import com.qihoo.srouter.util.RouterUtils;
import com.qihoo.srouter.view.Refreshable;

import java.util.ArrayList;
import java.util.List;

/**
 * Body of the app center tab: one row per router app, whose logo level shows the app's switch.
 * The router LED app opens its screen for a result, so the new LED state shows on return. The
 * activity's layout must hold the list before construction.
 */
public class AppListView implements AdapterView.OnItemClickListener {

    static final int APP_ROUTER_LED = 1;
    static final int APP_NOTIFICATION_SWITCHER = 2;

    static final int REQUEST_ROUTER_LED = 1;

    private Activity activity;
    private AppCenterAdapter adapter;
    private PluginInfo ledApp;
    private PluginInfo notificationApp;

    public AppListView(Activity activity) {
        this.activity = activity;

        ledApp = new PluginInfo(APP_ROUTER_LED, R.drawable.ic_app_center_router_led);
        ledApp.setDescText(R.string.app_center_router_led);
        ledApp.setInstall(true);
        notificationApp = new PluginInfo(APP_NOTIFICATION_SWITCHER,
                R.drawable.ic_app_center_notification_switcher);
        notificationApp.setDescText(R.string.app_center_notification_switcher);
        notificationApp.setInstall(true);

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
        setLedStatus(routerInfo != null ? routerInfo.getLedStatus() : 0);
        notificationApp.setSwitchStatus(RouterUtils.isNotificationEnabled(activity)
                ? PluginInfo.SWITCH_ON : PluginInfo.SWITCH_OFF);
        adapter.notifyDataSetChanged();
        if (listener != null) {
            listener.refresh();
        }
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
            setLedStatus(data.getIntExtra("led_info_intent_key", 0));
            adapter.notifyDataSetChanged();
        }
    }
}
