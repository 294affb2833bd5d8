/*
 * Allows or denies a device MAC on a router: mode 1 selects device/permitDevice and any other
 * value device/denyDevice. A routerId given to the constructor forces the remote path when it
 * differs from the current router. It also replaces the current router id in the remote
 * parameters. The response is reduced to a DeviceInfo carrying only the online flag.
 */
package com.qihoo.srouter.task;

import android.content.Context;
import android.text.TextUtils;

import com.qihoo.srouter.model.DeviceInfo;
import com.qihoo.srouter.model.RouterInfo;
import com.qihoo.srouter.model.UserInfo;
import com.qihoo.srouter.util.JsonUtil;
import com.qihoo.srouter.util.Logger;
import com.qihoo.srouter.util.OnlineManager;

import java.util.TreeMap;

import org.json.JSONObject;

public class PermitDeviceTask extends RouterTask {

	private int mode = -1;
	private String mac;
    /**
     * Never reassigned in this class, so to_black is always sent as "1" in both builders.
     */
    private int toBlack = 1;
	private String routerId;

	public PermitDeviceTask(Context context, int mode, String mac, String routerId) {
		super(context);
		this.mode = mode;
		this.mac = mac;
		this.routerId = routerId;
	}

	/**
	 * A null routerId means the current router's id is used.
	 */
	public PermitDeviceTask(Context context, int mode, String mac) {
		this(context, mode, mac, null);
	}

	@Override
	protected Object parseResponse(int code, String msg, Object vdata) {
		return parseResult(code, msg, vdata);
	}

	/**
	 * Returns null when vdata does not convert to a JSON object; otherwise a new DeviceInfo whose
	 * only set field is online, read from is_oline with 0 if absent.
	 */
	protected DeviceInfo parseResult(int code, String msg, Object vdata) {
		super.parseResponse(code, msg, vdata);
		JSONObject ctrlObj = JsonUtil.asJsonObject(vdata);
		Logger.debug("RouterDeviceControlTask",
				"RouterDeviceControlTask,ret = " + ctrlObj);
		DeviceInfo deviceInfo = null;
		if (ctrlObj != null) {
			deviceInfo = new DeviceInfo();
			int online = ctrlObj.optInt("is_oline");
			deviceInfo.setOnline(online);
		}
		return deviceInfo;
	}

	@Override
	protected boolean isRemoteOnly() {
		// A set routerId forces remote mode when there is no current router, the current id is
		// empty, or the two ids differ ignoring case; in every other case the base class decides.
		RouterInfo routerInfo = OnlineManager.getCurrentRouterInfo(context);
		if (routerInfo != null) {
			String curRouterId = routerInfo.getRouterId();
			if (TextUtils.isEmpty(curRouterId)) {
				if (!TextUtils.isEmpty(routerId)) {
					return true;
				}
			} else {
				if (!TextUtils.isEmpty(routerId) && !routerId.equalsIgnoreCase(curRouterId)) {
					return true;
				}
			}
		} else {
			if (!TextUtils.isEmpty(routerId)) {
				return true;
			}
		}
		return super.isRemoteOnly();
	}

	@Override
	public TreeMap buildLocalParams(String... params) {
		TreeMap<String, Object> prms = new TreeMap<String, Object>();
		prms.put("mac", mac);
        prms.put("to_black", String.valueOf(toBlack));
		return prms;
	}

	@Override
	public TreeMap buildRemoteParams(String... params) {
		TreeMap<String, Object> prms = new TreeMap<String, Object>();
		UserInfo userInfo = OnlineManager.getUserInfo(getContext());
		if (userInfo != null) {
			String routerId = null;
			if (!TextUtils.isEmpty(this.routerId)) {
				routerId = this.routerId;
			} else {
				RouterInfo routerInfo = OnlineManager.getCurrentRouterInfo(getContext());
				if (routerInfo != null) {
					routerId = routerInfo.getRouterId();
				}
			}
			// All four keys are added together; if neither routerId nor a current router id is
			// available the map is empty.
			if (!TextUtils.isEmpty(routerId)) {
				prms.put("qt", userInfo.getQt());
				prms.put("router_id", routerId);
				prms.put("mac", mac);
                prms.put("to_black", String.valueOf(toBlack));
            }
		}
		return prms;
	}

	@Override
	public String getApiPath() {
		return mode == 1 ? "device/permitDevice" : "device/denyDevice";
	}

}
