/*
 * Loads guest-network devices from device/guestNetList and parses them into DeviceInfo objects.
 * parseResponse forwards to parseGuestList, which reads guest_start_time once per response and
 * keeps only devices whose connect_duration does not exceed it. The local builder returns null.
 * The remote builder sends router_id and qt when the user and current router are known.
 */
package com.qihoo.srouter.task;

import android.content.Context;

import com.qihoo.srouter.model.DeviceInfo;
import com.qihoo.srouter.model.RouterInfo;
import com.qihoo.srouter.model.UserInfo;
import com.qihoo.srouter.util.JsonUtil;
import com.qihoo.srouter.util.OnlineManager;

import java.util.ArrayList;
import java.util.List;
import java.util.TreeMap;

import org.json.JSONArray;
import org.json.JSONObject;

public class GuestListTask extends RouterTask {

	@Override
	protected Object parseResponse(int code, String msg, Object vdata) {
		return parseGuestList(code, msg, vdata);
	}

	public GuestListTask(Context context) {
		super(context);
	}

	@Override
	public TreeMap buildRemoteParams(String... params) {
		TreeMap<String, Object> prms = new TreeMap<String, Object>();
		UserInfo userInfo = OnlineManager.getUserInfo(getContext());
		RouterInfo routerInfo = OnlineManager.getCurrentRouterInfo(getContext());
		if (userInfo != null && routerInfo != null) {
			prms.put("router_id", routerInfo.getRouterId());
			prms.put("qt", userInfo.getQt());
		}
		return prms;
	}

	@Override
	public TreeMap buildLocalParams(String... params) {
		return null;
	}

	@Override
	public String getApiPath() {
		return "device/guestNetList";
	}

	/**
	 * Returns an empty list when vdata is not a JSON object or the list array is missing or empty;
	 * null array elements are skipped.
	 */
	protected List parseGuestList(int code, String msg, Object vdata) {

		super.parseResponse(code, msg, vdata);
		List list = new ArrayList();

		JSONObject vobj = JsonUtil.asJsonObject(vdata);
		if (vobj != null) {
			// optLong gives 0 when guest_start_time is absent, so then only devices with a
			// connect_duration of 0 or less are kept.
			long timel = vobj.optLong("guest_start_time");
			JSONArray jsonArray = vobj.optJSONArray("list");
			if (jsonArray != null) {
				int count = jsonArray.length();
				if (count > 0) {
					for (int i = 0; i < count; i++) {
						JSONObject obj = jsonArray.optJSONObject(i);
						if (obj != null) {
							DeviceInfo deviceInfo = new DeviceInfo();
							deviceInfo.setDeviceName(obj.optString("endname"));
							deviceInfo
									.setVendor(obj.optString("device_model"));
							deviceInfo.setDeviceType(obj.optInt("device_type"));
							deviceInfo.setDeviceMac(obj.optString("endmac"));
							deviceInfo.setWifiFlag(obj.optInt("is_wifi"));
							deviceInfo
									.setAliasName(obj.optString("alias_name"));
							// connect_duration is stored as lastActive and compared below; with
							// guest_start_time 1000, a device at 900 or 1000 is kept and one at
							// 1001 is dropped.
							deviceInfo.setLastActive(obj
									.optLong("connect_duration"));

							// 剔除未在访客时间范围内连接过的客户列表
							if (deviceInfo.getLastActive() <= timel) {
								list.add(deviceInfo);
							}
						}
					}
				}
			}
		}
		return list;
	}

}
