/*
 * Sends need_permit and pw_ability to the router/setNeedPermit endpoint through the local/remote
 * task base. Both builders read these values from params[0] and params[1].
 */
package com.qihoo.srouter.task;

import android.content.Context;

import com.qihoo.srouter.model.RouterInfo;
import com.qihoo.srouter.model.UserInfo;
import com.qihoo.srouter.util.OnlineManager;

import java.util.TreeMap;

/**
 * 更新设备状态
 */
public class UpdateWiflyStatusTask extends AbsLocalRemoteAsyncTask<Object>{

	public UpdateWiflyStatusTask(Context context) {
		super(context);
	}
	
	@Override
	public TreeMap<String, String> getLocalParam(String... params) {
		TreeMap<String,String> param = new TreeMap<String,String>();
		
		// Two values are required; a shorter params array throws ArrayIndexOutOfBoundsException
		// here.
		param.put("need_permit", params[0]);
		param.put("pw_ability", params[1]);
		
		return param;
	}
	@Override
	public TreeMap<String, String> getRemoteParam(String... params) {
		TreeMap<String,String> param = new TreeMap<String,String>();
		
		param.put("need_permit", params[0]);
		param.put("pw_ability", params[1]);
		
		UserInfo userInfo = OnlineManager.getUserInfo(getContext());
        RouterInfo routerInfo = OnlineManager.getCurrentRouterInfo(getContext());
        // The login cookie and router id go in only when OnlineManager returns both objects.
        if(userInfo != null && routerInfo != null){
	      param.put("qt", userInfo.getCookieQT());
	      param.put("router_id", routerInfo.getRouterId());
        }
		
		return param;
	}

	@Override
	public String getUrlSuffix() {
		return "router/setNeedPermit";
	}
	
}
