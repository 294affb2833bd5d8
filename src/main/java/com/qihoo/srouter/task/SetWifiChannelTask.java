/*
 * Router task that sets a Wi-Fi channel, sending type and channel from the first two arguments in
 * that order on either route. The cloud form adds the login token and router id when both are
 * known, and the local command is wifi.setchannel.
 */
package com.qihoo.srouter.task;

import android.content.Context;

import com.qihoo.srouter.model.RouterInfo;
import com.qihoo.srouter.model.UserInfo;
import com.qihoo.srouter.util.JsonUtil;
import com.qihoo.srouter.util.OnlineManager;

import java.util.TreeMap;

import org.json.JSONObject;

public class SetWifiChannelTask extends RouterTask {

	public SetWifiChannelTask(Context context) {
		super(context);
	}

	@Override
	public TreeMap buildLocalParams(String... args) {
		TreeMap<String, String> params = new TreeMap<String, String>();
		params.put("type", args[0]);
		params.put("channel", args[1]);
		return params;
	}

	@Override
	public TreeMap buildRemoteParams(String... args) {
		TreeMap<String, String> params = new TreeMap<String, String>();
		params.put("type", args[0]);
		params.put("channel", args[1]);
		UserInfo userInfo = OnlineManager.getUserInfo(getContext());
		RouterInfo routerInfo = OnlineManager.getCurrentRouterInfo(getContext());
		if (userInfo != null && routerInfo != null) {
			params.put("qt", userInfo.getQt());
			params.put("router_id", routerInfo.getRouterId());
		}
		return params;
	}

	@Override
	public String getApiPath() {
		return "wifi/setchannel";
	}
	@Override
	protected Object parseResponse(int status, String message, Object data) {
		return parseJson(status, message, data);
	}

	protected JSONObject parseJson(int status, String message, Object data) {
		// The base parseResponse is still called, then its return value is discarded in favour of
		// the data converted by JsonUtil.asJsonObject.
		super.parseResponse(status, message, data);
		return JsonUtil.asJsonObject(data);
	}
}
