/*
 * Deletes files on the router's USB storage through "usb/deleteFile", passing the file list as a
 * single "filenames" string. It reports itself as a local service, turns compression off in its
 * constructor, returns null remote parameters and converts vdata to a JSONObject.
 */
package com.qihoo.srouter.task;

import android.content.Context;

import com.qihoo.srouter.util.JsonUtil;

import java.util.TreeMap;

import org.json.JSONObject;

public class DeleteUsbFileTask extends AbsLocalRemoteAsyncTask <JSONObject> {

	public DeleteUsbFileTask(Context context) {
		super(context);
		setIsCompress(false);
	}

	@Override
	public TreeMap<String, String> getLocalParam(String... params) {
		TreeMap<String, String> paramMap = new TreeMap<String, String>();
		// Without arguments, an empty map is returned instead of throwing.
		if(params != null && params.length > 0){
			paramMap.put("filenames", params[0]);
		}
		return paramMap;
	}

	@Override
	protected JSONObject doPostExecute(int stCode, String stMsg, Object vdataObj) {
		return JsonUtil.asJsonObject(vdataObj);
	}

	@Override
	public String getUrlSuffix() {
		return "usb/deleteFile";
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
