/*
 * Polls router software upgrade progress via system/upgradeStatus and returns the reply as a
 * JSONObject after the base class handles it. The router id and qt come from the constructor
 * rather than from OnlineManager, and the local map is always empty.
 */
package com.qihoo.srouter.task;

import android.content.Context;
import android.text.TextUtils;

import java.util.TreeMap;

import org.json.JSONObject;

import com.qihoo.srouter.util.JsonUtil;

/**
 * 查询路由器软件升级进度
 */
public class UpgradeStatusTask extends RouterTask {

	private String routerId;
	private String token;
	private String sessionKey;

	public UpgradeStatusTask(Context context, String routerId, String token, String sessionKey) {
		super(context);
		this.routerId = routerId;
		this.token = token;
		this.sessionKey = sessionKey;
	}

	@Override
	protected Object parseResponse(int errcode, String errmsg, Object data) {
		return parseJson(errcode, errmsg, data);
	}

	protected JSONObject parseJson(int errcode, String errmsg, Object data) {
		super.parseResponse(errcode, errmsg, data);

		return JsonUtil.asJsonObject(data);
	}

    @Override
    protected String getCommand() {
        return "system.upgradestatus";
    }
	@Override
	public TreeMap buildLocalParams(String... params) {
		return new TreeMap();
	}

	@Override
	public TreeMap buildRemoteParams(String... params) {
		TreeMap map = new TreeMap();
		// Both values must be non-empty; if either is null or empty, the remote map is returned
		// empty.
		if (!TextUtils.isEmpty(routerId) && !TextUtils.isEmpty(token)) {
			map.put("router_id", routerId);
			map.put("qt", token);
		}
		return map;
	}

	@Override
	public String getApiPath() {
		return "system/upgradeStatus";
	}
}
