/*
 * A ContextCheck that accepts a context only while NetworkUtils.isNetworkConnected reports a
 * connected network for it.
 */
package com.qihoo.srouter.ex;

import android.content.Context;

import com.qihoo.route.ContextCheck;
import com.qihoo.srouter.util.NetworkUtils;

class NetworkAvailableChecker implements ContextCheck {
    final MessageService service;
    
    NetworkAvailableChecker(MessageService messageservice) {
        super();
        service = messageservice;
    }

    public boolean accepts(Context context) {
        return NetworkUtils.isNetworkConnected(context);
    }
}
