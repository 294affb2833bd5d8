/*
 * A ContextCheck that accepts a context only while RouterUtils.isLocalLoginValid returns true for
 * it, so the answer depends on the context alone.
 */
package com.qihoo.srouter.ex;

import android.content.Context;

import com.qihoo.route.ContextCheck;
import com.qihoo.srouter.util.RouterUtils;

class AppRunningChecker implements ContextCheck {
    final MessageService service;
    
    AppRunningChecker(MessageService messageservice) {
        super();
        service = messageservice;
    }

    public boolean accepts(Context context) {
        return RouterUtils.isLocalLoginValid(context);
    }
}
