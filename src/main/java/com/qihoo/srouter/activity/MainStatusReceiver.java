/*
 * Broadcast receiver for MainActivity that reacts to router unbinding, logout and connectivity
 * changes by updating the activity's fields and starting background tasks. On a Wi-Fi connect it
 * may start the init-state check answered by InitStateCallback. In experience mode, with a network
 * and a logged-in user, it refetches the router list through RouterListCallback. The
 * initDialogShowing, lastSsid and wifiReceiverRegistered fields on the activity are shared with
 * those callbacks and with MainActivity.
 */
package com.qihoo.srouter.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.qihoo.srouter.ex.cache.RouterPrefs;
import com.qihoo.srouter.model.RouterInfo;
import com.qihoo.srouter.task.RouterInitCheckTask;
import com.qihoo.srouter.task.RouterListTask;
import com.qihoo.srouter.util.AppUtils;
import com.qihoo.srouter.util.Logger;
import com.qihoo.srouter.util.NetworkUtils;
import com.qihoo.srouter.util.OnlineManager;
import com.qihoo.srouter.util.RouterUtils;

class MainStatusReceiver extends BroadcastReceiver {

    final MainActivity activity;

    MainStatusReceiver(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        Logger.debug("MainActivity", "onReceive:getAction=" + intent.getAction());
        if (intent.getAction().equals("device_status_changed")) {
        } else if (intent.getAction().equals("router_security_list_query")) {
            RouterInfo _routerInfo = OnlineManager.getCurrentRouterInfo(activity.activity);
            Logger.debug("MainActivity", "broadcast routerInfo = " + _routerInfo);
        } else if (intent.getAction().equals("unbind_current_router")) {
            // Unbinding swaps in an experience router, saves it and broadcasts
            // router_info_data_changed so receivers such as MyFileReceiver refresh.
            activity.routerInfo = RouterUtils.createExperienceRouter(activity.activity);
            OnlineManager.saveRouterInfo(activity.activity, activity.routerInfo, false);
            activity.sendBroadcast(new Intent("router_info_data_changed"));
        } else if (intent.getAction().equals(ConnectivityManager.CONNECTIVITY_ACTION)) {
            ConnectivityManager cm = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo wifiInfo = cm.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
            NetworkInfo.State state = wifiInfo.getState();
            Logger.debug("MainActivity", "wifi state = " + state);
            if (NetworkInfo.State.CONNECTED == state) {
                String currentSsid = activity.wifiHelper.getConnectedSsid();
                // The check starts only for a matching BSSID, with no dialog already up, and on an
                // SSID different from the last one seen. initDialogShowing is set before the task
                // runs so a second broadcast cannot start another check.
                if (AppUtils.is360Wifi(activity.wifiHelper.getConnectedBssid()) && !activity.initDialogShowing && !currentSsid.equalsIgnoreCase(activity.lastSsid)) {
                    activity.initDialogShowing = true;
                    RouterInitCheckTask task = new RouterInitCheckTask(activity.activity);
                    task.execute(new InitStateCallback(this), new String[0]);
                }
                // lastSsid is updated on every Wi-Fi connect, whether or not the check ran.
                activity.lastSsid = currentSsid;
            } else {
                // Losing Wi-Fi closes an open init dialog and clears lastSsid, so reconnecting to
                // the same network checks again.
                if (activity.initDialogShowing && activity.dialog != null) {
                    activity.dialog.dismiss();
                    activity.initDialogShowing = false;
                    activity.lastSsid = "";
                }
            }

            // When set, the flag consumes this one broadcast: it is cleared and checkRouterState
            // and the list refetch are skipped.
            if (activity.wifiReceiverRegistered) {
                activity.wifiReceiverRegistered = false;
                return;
            }
            activity.checkRouterState();

            // All three conditions must hold; RouterListCallback then saves the list and requests
            // router info.
            if (NetworkUtils.isAnyNetworkConnected(activity.activity)
                    && RouterPrefs.loadFlagBoolean(activity.activity, "is_experience_mode")
                    && OnlineManager.isUserLoggedIn(activity.activity)) {
                RouterListTask routerListTask = new RouterListTask(activity.activity);
                routerListTask.execute(new RouterListCallback(this), new String[0]);
            }
        } else if (intent.getAction().equals("com.qihoo.srouter.broadcast.avatar_changed")) {
        } else if (intent.getAction().equals("router_user_logout_action")) {
            activity.finish();
        }
    }
}
