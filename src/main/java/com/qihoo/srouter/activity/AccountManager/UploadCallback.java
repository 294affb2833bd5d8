/*
 * Reports the outcome of an upload: either an exception, or the response with its status and body.
 */
package com.qihoo.srouter.activity.AccountManager;

import org.apache.http.HttpResponse;

public abstract interface UploadCallback {
    public abstract void onError(Exception e);

    public abstract void onResponse(HttpResponse response, int statusCode, Object object);
}
