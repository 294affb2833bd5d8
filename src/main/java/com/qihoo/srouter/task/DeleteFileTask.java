/*
 * Deletes files from USB storage via usb/deleteFile. isLocalService answers true, and
 * buildRemoteParams returns null instead of a map. The reply is returned as a JSONObject without
 * calling the base parseResponse.
 */
package com.qihoo.srouter.task;

import android.content.Context;

import java.util.TreeMap;

import org.json.JSONObject;

import com.qihoo.srouter.util.JsonUtil;

/**
 * 删除USB存储中的文件
 */
public class DeleteFileTask extends RouterTask {

	@Override
	protected Object parseResponse(int errcode, String errmsg, Object data) {
		return parseJson(errcode, errmsg, data);
	}

    public DeleteFileTask(Context context) {
        super(context);
        this.setSilent(false);
    }

    @Override
	public TreeMap buildLocalParams(String... params) {
		TreeMap map = new TreeMap();
		// With no arguments the map simply has no filenames key rather than failing.
		if (params != null && params.length > 0) map.put("filenames", params[0]);
		return map;
	}

	protected JSONObject parseJson(int errcode, String errmsg, Object data) {
		return JsonUtil.asJsonObject(data);
	}

	@Override
	public TreeMap buildRemoteParams(String... params) {
		return null;
	}

	@Override
	public String getApiPath() {
		return "usb/deleteFile";
	}
	@Override
	public boolean isLocalService() {
		return true;
	}
}
