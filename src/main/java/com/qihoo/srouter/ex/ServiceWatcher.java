/*
 * Receiver that keeps MessageService alive. For the SERVICE_WATCHER action it scans the running
 * services for MessageService's class name and starts it only when it is absent. For a
 * connectivity change it asks ServiceStarter to start it without checking whether it already runs.
 * Other actions are only logged.
 */
package com.qihoo.srouter.ex;

import android.app.ActivityManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;

import com.qihoo.srouter.util.Logger;
import com.qihoo.srouter.util.ServiceStarter;

public class ServiceWatcher extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        Logger.debug("ServiceWatcher", "onReceive action = " + intent.getAction());
        if ("com.qihoo.srouter.action.SERVICE_WATCHER".equals(intent.getAction())) {
            boolean isRunning = false;

            ActivityManager manager = (ActivityManager)context.getSystemService(Context.ACTIVITY_SERVICE);
            // Integer.MAX_VALUE requests the whole list rather than a capped number of entries.
            for (ActivityManager.RunningServiceInfo serviceInfo : manager.getRunningServices(Integer.MAX_VALUE)) {
                // Null entries are skipped; the scan stops at the first match.
                if (serviceInfo != null) {
                    if (MessageService.class.getName().equals(serviceInfo.service.getClassName())) {
                        isRunning = true;
                        break;
                    }
                }
            }

            Logger.debug("ServiceWatcher", "onReceive Config.SERVICE_WATCHER_ACTION isRunning = " + isRunning);
            if (!isRunning) {
                ServiceStarter.startMessageService(context);
            }
        } else if (ConnectivityManager.CONNECTIVITY_ACTION.equals(intent.getAction())) {
            ServiceStarter.startMessageService(context);
        }
    }
}
