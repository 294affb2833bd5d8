/*
 * Fetches the router's device list from device/getDeviceList, always asking with need_check=1 and
 * need_offline=0, and turns the response into a List of DeviceInfo. The constructor marks every
 * instance silent, and needsTicketCheck returns true. parseResponse delegates to parseDeviceList,
 * which keeps only entries whose net_control is 0, 2, 3 or 4. It also sets the blocked flag on the
 * entry whose MAC matches accelerate_mac.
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

public class DeviceListTask extends RouterTask {

	public DeviceListTask(Context context) {
		super(context);
		setSilent(true);
	}

	@Override
	protected boolean needsTicketCheck() {
		return true;
	}

	@Override
	public TreeMap buildRemoteParams(String... params) {
		TreeMap<String, Object> prms = new TreeMap<String, Object>();
		// Remote and local maps share need_check and need_offline; only the remote one adds
		// router_id and qt, and only when both user and router are known.
		prms.put("need_check", "1");
		prms.put("need_offline", "0");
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
		TreeMap<String, Object> prms = new TreeMap<String, Object>();
		prms.put("need_check", "1");
		prms.put("need_offline", "0");
		return prms;
	}

	@Override
	public String getApiPath() {
		return "device/getDeviceList";
	}

	@Override
	protected Object parseResponse(int code, String msg, Object vdata) {
		return parseDeviceList(code, msg, vdata);
	}

	/**
	 * Returns an empty list, never null, when vdata is not a JSON object, has no list array, or
	 * the array is empty; array elements that are not objects are skipped.
	 */
	protected List parseDeviceList(int code, String msg, Object vdata) {
		super.parseResponse(code, msg, vdata);
		List list = new ArrayList();
		JSONObject vobj = JsonUtil.asJsonObject(vdata);
		if (vobj != null) {

			JSONArray jsonArray = vobj.optJSONArray("list");
			// Read once per response and compared against each kept device's endmac below.
			String accelerateMac = vobj.optString("accelerate_mac");
			if (jsonArray != null) {
				int count = jsonArray.length();
				if (count > 0) {
					for (int i = 0; i < count; i++) {
						JSONObject obj = jsonArray.optJSONObject(i);
						if (obj != null) {
							// optInt returns 0 when net_control is missing, so such entries pass
							// the filter below and are listed.
							int status = obj.optInt("net_control");
							// only devices in these net_control states are listed
							if (status == 3
									|| status == 2
									|| status == 4
									|| status == 0) {

								DeviceInfo deviceInfo = new DeviceInfo();

								deviceInfo.setDeviceName(obj
										.optString("endname"));
								deviceInfo.setVendor(obj
										.optString("device_model"));
								deviceInfo.setDeviceType(obj
										.optInt("device_type"));
								deviceInfo.setDeviceMac(obj
										.optString("endmac"));
								deviceInfo.setNetable(obj.optInt("endenabled"));
								deviceInfo.setOnline(obj.optInt("endonline"));
								deviceInfo
										.setDownSpeed(obj.optInt("endspddown"));
								deviceInfo.setUpSpeed(obj.optInt("endspdup"));
								deviceInfo.setDeviceStatus(status);
								deviceInfo
										.setConnectTime((long) obj
												.optInt("connect_time"));
								deviceInfo.setConnectPoint(obj
										.optInt("signal_strength"));
								deviceInfo.setNetControl(obj
										.optInt("connect_point"));
								deviceInfo.setWifiFlag(obj.optInt("is_wifi"));
								deviceInfo.setAliasName(obj
										.optString("alias_name"));
								// Missing limitdownload and limitupload default to 0.
								deviceInfo.setRxBytes(obj.optLong(
										"limitdownload", 0L));
								deviceInfo.setTxBytes(obj.optLong(
										"limitupload", 0L));

								// The match is exact and case-sensitive: an endmac of AA:BB does
								// not match an accelerate_mac of aa:bb.
								if (accelerateMac != null
										&& accelerateMac.equals(deviceInfo
												.getDeviceMac())) {
									deviceInfo.setBlocked(true);
								} else {
									deviceInfo.setBlocked(false);
								}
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
