/*
 * Builds the request that posts one log entry to the cloud util/addAppLog endpoint. buildParams
 * packs the caller's text with a fixed app_id and the running app version, and getUrl names the
 * endpoint.
 */
package com.qihoo.srouter.task;

import android.content.Context;

import com.qihoo.srouter.constant.AppInfo;

import java.util.TreeMap;

public class AddAppLogTask extends BaseUrlTask {

    public AddAppLogTask(Context context) {
        super(context);
    }

    @Override
    protected TreeMap buildParams(String... args) {

        TreeMap<String, String> params = new TreeMap<String, String>();

        // Only the first argument is read, and calling with no arguments throws
        // ArrayIndexOutOfBoundsException.
        String content = args[0];

        params.put("app_id", "1");
        params.put("content", content);
        params.put("app_version", AppInfo.versionName);
        return params;
    }

    @Override
    protected String getUrl() {
        String url = "https://api.service.example:80/";
        return url.concat("util/addAppLog");
    }
}
