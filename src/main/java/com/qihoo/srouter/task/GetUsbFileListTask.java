/*
 * Lists the files in one directory of the router's USB storage through the local service and maps
 * each "filelist" entry to a MyFileInfo. The caller passes the directory path as the first
 * argument. The response's "path" is then stamped on every entry, and remote parameters are never
 * supplied because isLocalService always returns true.
 */
package com.qihoo.srouter.task;

import android.content.Context;

import com.qihoo.srouter.model.MyFileInfo;
import com.qihoo.srouter.util.JsonUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.TreeMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GetUsbFileListTask extends AbsLocalRemoteAsyncTask<MyFileInfo> {

    public GetUsbFileListTask(Context context) {
        super(context);
        setIsCompress(true);
    }

    @Override
    public TreeMap<String, String> getLocalParam(String... values) {
        TreeMap<String, String> paramMap = new TreeMap<String, String>();
        // With no arguments, no "path" key is sent at all.
        if (null != values && values.length > 0) {
            paramMap.put("path", values[0]);
        }
        return paramMap;
    }

    @Override
    protected List<MyFileInfo> doPostExecute(int state, String msg, Object vdataObj) {
        super.doPostExecute(state, msg, vdataObj);
        // The list is created before any parsing, so this method returns an empty list, never
        // null, when the data or "filelist" is missing.
        List<MyFileInfo> list = new ArrayList<MyFileInfo>();
        JSONObject retData = JsonUtil.asJsonObject(vdataObj);
        if (retData != null) {
            String path = retData.optString("path");
            JSONArray jsonArr = retData.optJSONArray("filelist");
            if (null != jsonArr) {
                int len = jsonArr.length();
                if (len > 0) {
                    for (int i = 0; i < len; i++) {
                        JSONObject jsonObj = jsonArr.optJSONObject(i);
                        if (null != jsonObj) {
                            MyFileInfo fileInfo = new MyFileInfo(mContext);
                            fileInfo.setName(jsonObj.optString("name"));
                            fileInfo.setSize(parseFileSize(jsonObj));
                            fileInfo.setLastModifiedTime(jsonObj.optLong("date"));
                            // optString returns an empty string for a missing "type", so the
                            // equals check cannot throw. Only the exact value "d" marks a folder.
                            fileInfo.setFolder(jsonObj.optString("type").equals("d") ? true : false);
                            // Every entry gets the directory path from the response, not a path
                            // joined with its own name.
                            fileInfo.setAbsolutePath(path);
                            list.add(fileInfo);
                        }
                    }
                }
            }
        }
        return list;
    }
    /**
     * Returns -1 when "size" is absent or cannot be read as a number. Callers can tell this apart
     * from a real size of 0, which optLong would not allow.
     */
    private long parseFileSize(JSONObject jsonObj){
        long value = -1;
        try {
            value = jsonObj.getLong("size");
        } catch (JSONException e) {
        }
        return value;
    }
    @Override
    public String getUrlSuffix() {
        return "usb/getFileList";
    }

    @Override
    public boolean isLocalService() {
        return true;
    }

    @Override
    public TreeMap<String, String> getRemoteParam(String... values) {
        return null;
    }

}
