/*
 * Lets an activity be finished from elsewhere in the same process. The constructor registers a
 * MainLaunchReceiver for BROADCAST_ON_MAIN_LAUNCHED with LocalBroadcastManager.
 * sendMainLaunchedBroadcast sends that action, and every instance still registered then finishes
 * its activity. The registration lasts until unregisterReceiver is called, so that call belongs
 * where the activity is torn down.
 */
package com.qihoo.srouter.util;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.support.v4.content.LocalBroadcastManager;

//实现主 Activity 发广播的形式进行 finish
public class MainLaunchBroadcaster {
    public static final String BROADCAST_ON_MAIN_LAUNCHED = "com.qihoo.srouter.BROADCAST_ON_MAIN_LAUNCHED";
    private Activity activity;
    private LocalBroadcastManager broadcastManager;
    /**
     * The receiver holds this object and calls finishActivity on each matching broadcast.
     */
    private BroadcastReceiver receiver = new MainLaunchReceiver(this);

    public MainLaunchBroadcaster(Activity activity) {
        this.activity = activity;
        broadcastManager = LocalBroadcastManager.getInstance(activity);
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(BROADCAST_ON_MAIN_LAUNCHED);
        broadcastManager.registerReceiver(receiver, intentFilter);
    }

    public void finishActivity() {
        activity.finish();
    }

    public void unregisterReceiver() {
        broadcastManager.unregisterReceiver(receiver);
    }

    public static void sendMainLaunchedBroadcast(Context context) {
        LocalBroadcastManager broadcastManager = LocalBroadcastManager.getInstance(context);
        broadcastManager.sendBroadcast(new Intent(BROADCAST_ON_MAIN_LAUNCHED));
    }
}
