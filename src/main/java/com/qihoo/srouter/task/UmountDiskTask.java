/*
 * Router task that asks the router to unmount its disk, with no arguments of its own. It sets the
 * silent flag at construction and always reports itself as a local service. The reply data is
 * returned as a JSON object.
 */
package com.qihoo.srouter.task;

import android.content.Context;

import com.qihoo.srouter.util.JsonUtil;

import java.util.TreeMap;

import org.json.JSONObject;

public class UmountDiskTask extends RouterTask {

    public UmountDiskTask(Context context) {
        super(context);
        setSilent(true);
    }

    @Override
    public TreeMap buildLocalParams(String... args) {
        // Returning null is allowed here, because on the local route RouterTask swaps it for an
        // empty map before adding cmd, user_mac and ticket.
        return null;
    }

    @Override
    public TreeMap buildRemoteParams(String... args) {
        return null;
    }

    @Override
    public String getApiPath() {
        return "usb/umountDisk";
    }

    @Override
    public boolean isLocalService() {
        // Always true, whatever the Wi-Fi state or the remote-only flag; getUrl still chooses the
        // actual address.
        return true;
    }

    @Override
    protected Object parseResponse(int status, String message, Object data) {
        return parseJson(status, message, data);
    }

    protected JSONObject parseJson(int status, String message, Object data) {
        super.parseResponse(status, message, data);
        return JsonUtil.asJsonObject(data);
    }
}
