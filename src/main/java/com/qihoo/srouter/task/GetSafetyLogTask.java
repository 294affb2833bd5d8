/*
 * Fetches one category of router safety-log entries and turns the response's "list" array into
 * SecurityHisInfo objects. The type given at construction goes out in both the local and the
 * remote parameter maps. It also decides which JSON keys are read for each entry, and it is
 * stamped on every result so the caller knows the category.
 */
package com.qihoo.srouter.task;

import android.content.Context;

import com.qihoo.srouter.model.RouterInfo;
import com.qihoo.srouter.model.SecurityHisInfo;
import com.qihoo.srouter.model.UserInfo;
import com.qihoo.srouter.util.JsonUtil;
import com.qihoo.srouter.util.OnlineManager;

import java.util.ArrayList;
import java.util.List;
import java.util.TreeMap;

import org.json.JSONArray;
import org.json.JSONObject;

public class GetSafetyLogTask extends AbsLocalRemoteAsyncTask<List<SecurityHisInfo>>{
	
	/**
	 * Log category, fixed for the life of the task. It is sent as the "type" parameter and chooses
	 * the field mapping in doPostExecute.
	 */
	private int mType;
	
	public GetSafetyLogTask(Context context, int type) {
		super(context);
		this.mType = type;
		this.setIsCompress(true);
	}
	
	@Override
	protected List<SecurityHisInfo> doPostExecute(int state, String msg, Object vdataObj) {
		// The superclass result is discarded, and this method builds its own list from the same
		// response data.
		super.doPostExecute(state, msg, vdataObj);
		JSONObject retData = JsonUtil.asJsonObject(vdataObj);
		if(retData != null){
			JSONArray jsonArr = retData.optJSONArray("list");
			if(jsonArr != null){
				List<SecurityHisInfo> list = new ArrayList<SecurityHisInfo>();
				int len = jsonArr.length();
				// If "list" is present but empty, the loop is skipped and an empty list is
				// returned, not null.
				if(len > 0){
					for(int i = 0;i< len;i++){
						JSONObject jsonObj = jsonArr.optJSONObject(i);
						// Array slots that are not JSON objects are skipped silently, so the
						// result can be shorter than the array.
						if(jsonObj != null){
							SecurityHisInfo hisInfo = new SecurityHisInfo();
							hisInfo.setDesc(jsonObj.optString("desc"));
							hisInfo.setTime(jsonObj.optString("time"));
							// Type 3 entries carry "dns_ip" and "host" instead of "ip" and "url".
							// Both are stored in the same ip/url slots so callers read them the
							// same way.
							if(mType == 3){
								hisInfo.setIp(jsonObj.optString("dns_ip"));
								hisInfo.setUrl(jsonObj.optString("host"));
							}else{
								hisInfo.setIp(jsonObj.optString("ip"));
								hisInfo.setUrl(jsonObj.optString("url"));
							}
							hisInfo.setType(mType);
							list.add(hisInfo);	
						}	
					}
				}
				return list;
			}
		}
		// Null means the response had no data object or no "list" array, which is different from
		// an empty log.
		return null;
	}

	@Override
	public TreeMap<String, String> getLocalParam(String... values) {
		TreeMap<String, String> paramMap = new TreeMap<String, String>();
		paramMap.put("type", String.valueOf(this.mType));
		return paramMap;
	}

	@Override
	public TreeMap<String, String> getRemoteParam(String... values) {
		TreeMap<String, String> paramMap = new TreeMap<String, String>();
		UserInfo userInfo = OnlineManager.getUserInfo(getContext());
		RouterInfo routerInfo = OnlineManager.getCurrentRouterInfo(getContext());
		if(null != userInfo && null != routerInfo){
			paramMap.put("router_id", routerInfo.getRouterId());
			paramMap.put("qt", userInfo.getCookieQT());
		}
		// "type" is added even when the user or router is missing, so the map is never fully
		// empty.
		paramMap.put("type", String.valueOf(this.mType));
		return paramMap;
	}

	@Override
	public String getUrlSuffix() {
		return "router/getSafetyLog";
	}

}
