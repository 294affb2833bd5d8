/*
 * Sends only the user's qt cookie and current router id to wifi/getChannelDeviceNum, sets no local
 * parameters, and returns the reply as a JSONObject without mapping it into a model.
 */
package com.qihoo.srouter.task;

import android.content.Context;

import com.qihoo.srouter.model.RouterInfo;
import com.qihoo.srouter.model.UserInfo;
import com.qihoo.srouter.util.JsonUtil;
import com.qihoo.srouter.util.OnlineManager;

import java.util.TreeMap;

/**
 * 获取当前各WIFI频道关联设备数
 *
 */
public class GetChannelDeviceNumTask extends AbsLocalRemoteAsyncTask<Object> {

	public GetChannelDeviceNumTask(Context context) {
		super(context);
	}

	@Override
	public TreeMap<String, String> getLocalParam(String... args) {
		return null;
	}

	@Override
	public TreeMap<String, String> getRemoteParam(String... args) {
		TreeMap<String, String> paramMap = new TreeMap<String, String>();
		UserInfo userInfo = OnlineManager.getUserInfo(getContext());
		RouterInfo routerInfo = OnlineManager.getCurrentRouterInfo(getContext());
		
		// The two credentials are added only together. With either one missing, the map goes out
		// empty.
		if (userInfo != null && routerInfo != null) {
			paramMap.put("qt", userInfo.getCookieQT());
			paramMap.put("router_id", routerInfo.getRouterId());
		}
		
		return paramMap;
	}

	@Override
	public String getUrlSuffix() {
		return "wifi/getChannelDeviceNum";
	}

	@Override
	protected Object doPostExecute(int errno, String errstr, Object data) {
		// Returns whatever JsonUtil.asJsonObject makes of data, typed as Object, so callers must
		// read the keys themselves. It does not call super.doPostExecute, as the other tasks here
		// do.
		return JsonUtil.asJsonObject(data);
	}

}
