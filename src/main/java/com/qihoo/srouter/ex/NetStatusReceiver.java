/*
 * Receiver that calls MessageService.onNetworkChanged for connectivity-change broadcasts; every
 * other action is only logged.
 */
package com.qihoo.srouter.ex;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;

import com.qihoo.srouter.util.Logger;

class NetStatusReceiver extends BroadcastReceiver {
    final MessageService service;
    
    NetStatusReceiver(MessageService messageservice) {
        super();
        service = messageservice;
    }

    public void onReceive(Context context, Intent intent) {
        Logger.debug("MessageService", "mNetStatusReceiver:getAction=" + intent.getAction());
        if(intent.getAction().equals(ConnectivityManager.CONNECTIVITY_ACTION))
            service.onNetworkChanged();
    }
}
