/*
 * Fetches the current router's virus-library details from the remote service and copies them into
 * a FireWallInfo. The remote parameters come from the signed-in user and the current router. No
 * local parameters are given, and the result is null when the response has no data object.
 */
package com.qihoo.srouter.task;

import android.content.Context;

import com.qihoo.srouter.model.FireWallInfo;
import com.qihoo.srouter.model.RouterInfo;
import com.qihoo.srouter.model.UserInfo;
import com.qihoo.srouter.util.JsonUtil;
import com.qihoo.srouter.util.OnlineManager;

import java.util.TreeMap;

import org.json.JSONObject;

public class GetVirusLibraryInfoTask extends AbsLocalRemoteAsyncTask<FireWallInfo>{

	public GetVirusLibraryInfoTask(Context context) {
		super(context);
	}

	@Override
	public TreeMap<String, String> getLocalParam(String... values) {
		return null;
	}

	@Override
	public TreeMap<String, String> getRemoteParam(String... values) {
		TreeMap<String, String> paramMap = new TreeMap<String, String>();
		UserInfo userInfo = OnlineManager.getUserInfo(getContext());
		RouterInfo routerInfo = OnlineManager.getCurrentRouterInfo(getContext());
		// If either the user or the router is null, both keys are left out and an empty map is
		// sent.
		if (null != userInfo && null != routerInfo) {
			paramMap.put("qt", userInfo.getCookieQT());
			paramMap.put("router_id", routerInfo.getRouterId());
		}
		return paramMap;
	}

	@Override
	public String getUrlSuffix() {
		return "security/getVirusLibraryInfo";
	}

	@Override
	protected FireWallInfo doPostExecute(int state, String msg, Object vdataObj) {
		JSONObject jsonObj = JsonUtil.asJsonObject(vdataObj);
		FireWallInfo info = null;
		// Missing numbers become 0 and missing strings become empty, as optInt and optString give,
		// so a sparse response still yields an object.
		if(jsonObj != null){
			info = new FireWallInfo();
			info.setVersion(jsonObj.optInt("version"));
			info.setPublicTime(jsonObj.optString("pub_time"));
			info.setDownloadTime(jsonObj.optString("download_time"));
			// "phishing_num" is stored through setDaoyuCount, and "trojan_num" through
			// setGuamaCount.
			info.setDaoyuCount(jsonObj.optInt("phishing_num"));
			info.setGuamaCount(jsonObj.optInt("trojan_num"));
		}
		return info;
	}
	
}
