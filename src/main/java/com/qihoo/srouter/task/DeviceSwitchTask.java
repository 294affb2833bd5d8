/*
 * Turns a single device's network access on or off. The state passed to the constructor picks the
 * API path. The MAC is sent in both the local and remote parameters, and the remote map also
 * carries qt and router_id.
 */
package com.qihoo.srouter.task;

import android.content.Context;

import com.qihoo.srouter.model.RouterInfo;
import com.qihoo.srouter.model.UserInfo;
import com.qihoo.srouter.util.OnlineManager;

import java.util.TreeMap;

public class DeviceSwitchTask extends RouterTask {

	/**
	 * Only the value 1 selects device/closeDevice; the default -1 and every other value select
	 * device/openDevice.
	 */
	private int state = -1;
	private String mac;

	public DeviceSwitchTask(Context context, int state, String mac) {
		super(context);
		this.state = state;
		this.mac = mac;
	}

	@Override
	public TreeMap buildLocalParams(String... params) {
		TreeMap<String, Object> prms = new TreeMap<String, Object>();
		prms.put("mac", mac);
		return prms;
	}

	@Override
	public TreeMap buildRemoteParams(String... params) {
		TreeMap<String, Object> prms = new TreeMap<String, Object>();
		UserInfo userInfo = OnlineManager.getUserInfo(getContext());
		RouterInfo routerInfo = OnlineManager.getCurrentRouterInfo(getContext());
		// Unlike the local map, here even mac is omitted when the user or router is unknown,
		// yielding an empty map.
		if (userInfo != null && routerInfo != null) {
			prms.put("qt", userInfo.getQt());
			prms.put("router_id", routerInfo.getRouterId());
			prms.put("mac", mac);
		}
		return prms;
	}

	@Override
	public String getApiPath() {
		return state == 1 ? "device/closeDevice" : "device/openDevice";
	}

}
