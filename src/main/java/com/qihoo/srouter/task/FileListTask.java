/*
 * Lists a folder on the router's USB storage and turns each entry of the response's "filelist"
 * into a FileItem that also carries the listed folder's path. The task is made remote-only in the
 * constructor, and both parameter builders produce the same map, holding the folder path from the
 * first argument. Sizes go through parseSize, so a missing size becomes -1 instead of failing the
 * whole list.
 */
package com.qihoo.srouter.task;

import android.content.Context;

import com.qihoo.srouter.model.FileItem;
import com.qihoo.srouter.util.JsonUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.TreeMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FileListTask extends RouterTask {

    public FileListTask(Context context) {
        super(context);
        // Set in the constructor before any request runs, so every instance of this task is
        // remote-only.
        setRemoteOnly(true);
    }

    @Override
    protected Object parseResponse(int errorCode, String message, Object data) {
        return parseFileList(errorCode, message, data);
    }

    /**
     * Returns an empty list, never null, when the data is missing, has no "filelist" or that array
     * is empty; entries that are not objects are dropped.
     */
    protected List parseFileList(int errorCode, String errorMsg, Object data) {
        super.parseResponse(errorCode, errorMsg, data);
        List result = new ArrayList();
        JSONObject dataObj = JsonUtil.asJsonObject(data);
        if (dataObj != null) {
            // optString yields "" if the response has no path, and every item then gets "" as its
            // parent.
            String parentPath = dataObj.optString("path");
            JSONArray list = dataObj.optJSONArray("filelist");
            if (list != null) {
                int number = list.length();
                if (number > 0) {
                    for (int i = 0; i < number; i++) {
                        JSONObject itemObj = list.optJSONObject(i);
                        if (itemObj != null) {
                            FileItem item = new FileItem(context);
                            item.setName(itemObj.optString("name"));
                            item.setSize(parseSize(itemObj));
                            // optLong returns 0 when "date" is missing or not a number.
                            item.setModified(itemObj.optLong("date"));
                            // Only the exact type "d" marks a folder; a missing type reads as ""
                            // and the item becomes a file.
                            item.setFolder(itemObj.optString("type").equals("d"));
                            item.setParentPath(parentPath);
                            result.add(item);
                        }
                    }
                }
            }
        }
        return result;
    }

    private long parseSize(JSONObject itemObj) {
        long size = -1;
        try {
            // getLong rather than optLong, so a missing size can be told apart from a real size of
            // 0.
            size = itemObj.getLong("size");
        } catch (JSONException e) {
            // size stays -1 when missing or not a number
        }
        return size;
    }

    /**
     * Remote-only, so the folder to list goes to the cloud as it would to the router.
     */
    @Override
    public TreeMap buildRemoteParams(String... params) {
        return buildLocalParams(params);
    }

    @Override
    public TreeMap buildLocalParams(String... params) {
        TreeMap treeMap = new TreeMap();
        if (params != null) {
            if (params.length > 0) {
                // Only the first argument is used; with null or no arguments the map is empty and
                // no path is sent.
                treeMap.put("path", params[0]);
            }
        }
        return treeMap;
    }

    @Override
    public String getApiPath() {
        return "usb/getFileList";
    }

    @Override
    public boolean isLocalService() {
        return true;
    }
}
