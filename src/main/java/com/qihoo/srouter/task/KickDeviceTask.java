/*
 * Removes a device, identified by the MAC in params[0], from a router via device/kickDevice. An
 * optional routerId from the constructor targets a specific router. When that id is set and does
 * not match the current router, isRemoteOnly forces the remote path. buildRemoteParams sends that
 * id in place of the current one.
 */
package com.qihoo.srouter.task;

import android.content.Context;
import android.text.TextUtils;

import com.qihoo.srouter.model.RouterInfo;
import com.qihoo.srouter.model.UserInfo;
import com.qihoo.srouter.util.OnlineManager;

import java.util.TreeMap;

public class KickDeviceTask extends RouterTask {

	/**
	 * Null when built with the one-argument constructor, which leaves targeting to the current
	 * router.
	 */
	private String routerId;

	public KickDeviceTask(Context context, String routerId) {
		super(context);
		this.routerId = routerId;
	}

	public KickDeviceTask(Context context) {
		super(context);
	}

	@Override
	protected boolean isRemoteOnly() {
		// Remote is forced when routerId is set and there is no current router, the current id is
		// empty, or the ids differ ignoring case. For example, routerId AB12 against current ab12
		// does not force it, CD34 does; otherwise the base decision applies.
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
		prms.put("mac", params[0]);
		return prms;
	}

	@Override
	public TreeMap buildRemoteParams(String... params) {
		TreeMap<String, Object> prms = new TreeMap<String, Object>();
		prms.put("mac", params[0]);
		UserInfo userInfo = OnlineManager.getUserInfo(getContext());
		if (userInfo != null) {
			String routerId = null;
			// An explicit routerId wins over the current router's id.
			if (!TextUtils.isEmpty(this.routerId)) {
				routerId = this.routerId;
			} else {
				RouterInfo routerInfo = OnlineManager.getCurrentRouterInfo(getContext());
				if (routerInfo != null) {
					routerId = routerInfo.getRouterId();
				}
			}
			// qt and router_id are added only when some id was found; otherwise just mac is sent.
			if (!TextUtils.isEmpty(routerId)) {
				prms.put("qt", userInfo.getQt());
				prms.put("router_id", routerId);
			}
		}
		return prms;
	}

	@Override
	public String getApiPath() {
		return "device/kickDevice";
	}

}
