/*
 * Starts a router firmware update through system/updateRom, using the package details given to the
 * constructor. The local map carries uri, url, md5, version, reboot set to 1 and, if a current
 * router is known, its uptime as dev. The remote map carries qt, the constructor's routerId and
 * dev. getCommand returns system.updaterom.
 */
package com.qihoo.srouter.task;

import android.content.Context;

import com.qihoo.srouter.model.RouterInfo;
import com.qihoo.srouter.model.UserInfo;
import com.qihoo.srouter.util.OnlineManager;

import java.util.TreeMap;

public class UpdateRomTask extends RouterTask {

	private String routerId;
	private String uri;
	private String url;
	private String md5;
	private String version;

	public UpdateRomTask(Context context, String routerId, String uri, String url, String md5, String version) {
		super(context);
		this.routerId = routerId;
		this.uri = uri;
		this.url = url;
		this.md5 = md5;
		this.version = version;
	}

	@Override
	public TreeMap buildLocalParams(String... params) {
		TreeMap<String, Object> prms = new TreeMap<String, Object>();
		prms.put("uri", uri);
		prms.put("url", url);
		prms.put("md5", md5);
		prms.put("version", version);
		prms.put("reboot", "1");
		RouterInfo routerInfo = OnlineManager.getCurrentRouterInfo(getContext());
		if (routerInfo != null) {
			prms.put("dev", String.valueOf(routerInfo.getUptime()));
		}
		return prms;
	}

	@Override
	public TreeMap buildRemoteParams(String... params) {
		TreeMap<String, Object> prms = new TreeMap<String, Object>();
		UserInfo userInfo = OnlineManager.getUserInfo(getContext());
		RouterInfo routerInfo = OnlineManager.getCurrentRouterInfo(getContext());
		// routerId comes from the constructor, yet the current router must still be known because
		// dev uses its uptime; without a user or a router the map is empty.
		if (userInfo != null && routerInfo != null) {
			prms.put("qt", userInfo.getQt());
			prms.put("router_id", routerId);
			prms.put("dev", String.valueOf(routerInfo.getUptime()));
		}
		return prms;
	}

	@Override
	protected String getCommand() {
		return "system.updaterom";
	}

	@Override
	public String getApiPath() {
		return "system/updateRom";
	}
}
