/*
 * Requests acceleration for one device via "device/accelerateDevice", keyed by the MAC given as
 * the first argument on both paths. The remote path adds the user's cookie and the router id when
 * both infos are present. The result is vdata as a JSONObject, produced after the base class's
 * doPostExecute has run.
 */
package com.qihoo.srouter.task;

import android.content.Context;

import com.qihoo.srouter.model.RouterInfo;
import com.qihoo.srouter.model.UserInfo;
import com.qihoo.srouter.util.JsonUtil;
import com.qihoo.srouter.util.OnlineManager;

import java.util.TreeMap;

import org.json.JSONObject;

public class DeviceAccelerateTask extends AbsLocalRemoteAsyncTask<JSONObject> {

	public DeviceAccelerateTask(Context context) {
		super(context);
	}

	@Override
	public TreeMap<String, String> getLocalParam(String... params) {
		TreeMap<String, String> paramMap = new TreeMap<String, String>();
		paramMap.put("mac", params[0]);
		return paramMap;
	}

	@Override
	public TreeMap<String, String> getRemoteParam(String... params) {
		TreeMap<String, String> paramMap = new TreeMap<String, String>();
		paramMap.put("mac", params[0]);
		UserInfo userInfo = OnlineManager.getUserInfo(getContext());
		RouterInfo routerInfo = OnlineManager.getCurrentRouterInfo(getContext());
		// The put order differs from the sibling tasks but has no effect: TreeMap iterates the
		// keys sorted as mac, qt, router_id.
		if (userInfo != null && routerInfo != null) {
			paramMap.put("qt", userInfo.getCookieQT());
			paramMap.put("router_id", routerInfo.getRouterId());
		}
		return paramMap;
	}

	@Override
	public String getUrlSuffix() {
		return "device/accelerateDevice";
	}

	@Override
	protected JSONObject doPostExecute(int stCode, String stMsg, Object vdataObj) {
		super.doPostExecute(stCode, stMsg, vdataObj);
		return JsonUtil.asJsonObject(vdataObj);
	}

}
