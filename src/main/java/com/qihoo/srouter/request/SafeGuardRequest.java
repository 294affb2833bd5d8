/*
 * Adds nothing to RouterInfoTask beyond a constructor, so the request parameters, path and parsing
 * all come from that base class.
 */
package com.qihoo.srouter.request;

import android.content.Context;

import com.qihoo.srouter.task.RouterInfoTask;

/**
 * The security screen's first request for the router's guards, made once when the screen opens
 * (the same call as SafeGuardStatusRequest, which repeats on every resume).
 */
public class SafeGuardRequest extends RouterInfoTask {

    public SafeGuardRequest(Context context) {
        super(context);
    }
}
