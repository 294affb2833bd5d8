/*
 * Only a constructor that passes the context to RouterInfoTask; every request detail and the
 * response parsing are inherited unchanged.
 */
package com.qihoo.srouter.request;

import android.content.Context;

import com.qihoo.srouter.task.RouterInfoTask;

/**
 * Asks the router for its safety state: the guards' switches and what each has blocked
 * (router/getRouterInfo's safe_switch and dynamic_info, as RouterInfoTask reads them).
 */
public class SafeGuardStatusRequest extends RouterInfoTask {

    public SafeGuardStatusRequest(Context context) {
        super(context);
    }
}
