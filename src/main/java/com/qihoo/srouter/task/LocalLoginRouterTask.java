/*
 * Logs in to the router's local admin page with the fixed account name "admin", the password
 * passed as the first argument and this device's id. It returns the response data as a JSON object
 * and marks itself as a local service.
 */
package com.qihoo.srouter.task;

import android.content.Context;

import com.qihoo.srouter.util.JsonUtil;
import com.qihoo.srouter.util.LogUtil;
import com.qihoo.srouter.util.AppUtils;

import java.util.TreeMap;

import org.json.JSONObject;

public class LocalLoginRouterTask extends AbsAsyncTask<JSONObject> {
	
	public LocalLoginRouterTask(Context context) {
		super(context);
	}

	@Override
	protected String getUrl() {
		return "http://router-admin.example/home1/";
	}

	@Override
	protected TreeMap<String, String> getParamMap(String... values) {
		TreeMap<String, String> paramMap = new TreeMap<String, String>();
		paramMap.put("cmd", "login.login");
		paramMap.put("admname", "admin");
		// The password is the first execute argument. Calling with no arguments throws
		// ArrayIndexOutOfBoundsException.
		paramMap.put("admpwd", values[0]);
		paramMap.put("user_mac", AppUtils.getDeviceId(mContext));
		return paramMap;
	}

	@Override	
	protected JSONObject doPostExecute(int state, String msg,Object vdataObj) {
		super.doPostExecute(state, msg, vdataObj);
		// The raw response data is written to the debug log before it is converted.
		LogUtil.d("BindRouterTask", "vdataObj = " + vdataObj);
		return JsonUtil.asJsonObject(vdataObj);
	}

	@Override
	protected boolean isLocalService() {
		return true;
	}

}
