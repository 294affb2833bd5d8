/*
 * Narrows FetchRouterInfoTask to the profile section: both parameter maps request only profile,
 * while the parser in doPostExecute and the router/getRouterInfo suffix are inherited. With only
 * that section in the reply, the inherited parser fills the MAC, hardware and ROM fields, marks
 * the router online, copies the current router id and the saved binding flag, and leaves Wi-Fi,
 * status and counter fields unset.
 */
package com.qihoo.srouter.task;

import android.content.Context;

import com.qihoo.srouter.model.RouterInfo;
import com.qihoo.srouter.model.UserInfo;
import com.qihoo.srouter.util.OnlineManager;

import java.util.TreeMap;

public class FetchRouterInfoAboutProfileTask extends FetchRouterInfoTask {
    
    public FetchRouterInfoAboutProfileTask(Context context) {
        super(context);
        setIsCompress(true);
    }
    
    @Override
    public TreeMap<String, String> getLocalParam(String... args) {
        TreeMap<String, String> paramMap = new TreeMap<String, String>();
        paramMap.put("profile", "1");
        
        return paramMap;
    }

    @Override
    public TreeMap<String, String> getRemoteParam(String... args) {
        UserInfo userInfo = OnlineManager.getUserInfo(getContext());
        RouterInfo routerInfo = OnlineManager.getCurrentRouterInfo(getContext());
        TreeMap<String, String> paramMap = new TreeMap<String, String>();
        paramMap.put("profile", "1");
        
        if (userInfo != null && routerInfo != null) {
            paramMap.put("qt", userInfo.getCookieQT());
            paramMap.put("router_id", routerInfo.getRouterId());
        }
        
        return paramMap;
    }
    
}
