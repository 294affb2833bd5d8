/*
 * Requests usb/umountDisk with no parameters from either hook. Compression is turned on in the
 * constructor and isLocalService is forced to true. After the base doPostExecute runs, the reply
 * data is returned as a JSONObject.
 */
package com.qihoo.srouter.task;

import android.content.Context;

import com.qihoo.srouter.util.JsonUtil;

import java.util.TreeMap;

import org.json.JSONObject;

/**
 * 卸载USB磁盘
 *
 */
public class UmountUsbDiskTask extends AbsLocalRemoteAsyncTask<JSONObject> {

    public UmountUsbDiskTask(Context context) {
        super(context);
        // Set during construction, so it is in place before any execution of the task.
        this.setIsCompress(true);
    }

    @Override
    public TreeMap<String, String> getLocalParam(String... params) {
        // Returns null rather than an empty map, as getRemoteParam does too.
        return null;
    }

    @Override
    protected JSONObject doPostExecute(int stCode, String stMsg, Object vdataObj) {
        super.doPostExecute(stCode, stMsg, vdataObj);
        return JsonUtil.asJsonObject(vdataObj);
    }

    @Override
    public String getUrlSuffix() {
        return "usb/umountDisk";
    }

    @Override
    public boolean isLocalService() {
        return true;
    }

    @Override
    public TreeMap<String, String> getRemoteParam(String... params) {
        return null;
    }
}
