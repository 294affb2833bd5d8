/*
 * Sets the sw switch, with sw_type fixed at "1", through the router/setPermitAdvance endpoint
 * using the local/remote task base. Both builders read the switch value from params[0], so callers
 * must pass at least one value.
 */
package com.qihoo.srouter.task;

import android.content.Context;

import com.qihoo.srouter.model.RouterInfo;
import com.qihoo.srouter.model.UserInfo;
import com.qihoo.srouter.util.OnlineManager;

import java.util.TreeMap;

/**
 * 更新设备是否需要授权的任务
 */
public class UpdateWiflyNeedAccreditStatusTask extends AbsLocalRemoteAsyncTask<Object>{

	public UpdateWiflyNeedAccreditStatusTask(Context context) {
		super(context);
	}
	@Override
	public TreeMap<String, String> getLocalParam(String... params) {
		TreeMap<String,String> param = new TreeMap<String,String>();
		
		param.put("sw_type", "1");
		param.put("sw", params[0]);
		
		return param;
	}
	@Override
	public TreeMap<String, String> getRemoteParam(String... params) {
		TreeMap<String,String> param = new TreeMap<String,String>();
  	  param.put("sw_type", "1");
  	  param.put("sw", params[0]);
  	  UserInfo userInfo = OnlineManager.getUserInfo(getContext());
      RouterInfo routerInfo = OnlineManager.getCurrentRouterInfo(getContext());
      // qt and router_id are added only when both the user and the current router are known;
      // otherwise the remote map holds just sw_type and sw.
      if(userInfo != null && routerInfo != null){
    	  param.put("qt", userInfo.getCookieQT());
      	  param.put("router_id", routerInfo.getRouterId());
      }
		return param;
	}

	@Override
	public String getUrlSuffix() {
		return "router/setPermitAdvance";
	}
    
}
