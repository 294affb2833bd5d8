/*
 * Asks the router for its profile section alone and parses it with the full-info parser it
 * inherits, so the result holds the profile fields plus what that parser copies from the stored
 * routers. Remote calls add the user ticket and router id only when both are known.
 */
package com.qihoo.srouter.task;

import android.content.Context;

import com.qihoo.srouter.model.RouterInfo;
import com.qihoo.srouter.model.UserInfo;
import com.qihoo.srouter.util.OnlineManager;

import java.util.TreeMap;

public class ProfileTask extends RouterFullInfoTask {
    public ProfileTask(Context context) {
        super(context);
        setCompress(true);
    }

    @Override
    public TreeMap buildLocalParams(String... params) {
        TreeMap map = new TreeMap();
        map.put("profile", "1");
        return map;
    }

    @Override
    public TreeMap buildRemoteParams(String... params) {
        UserInfo userInfo = OnlineManager.getUserInfo(getContext());
        RouterInfo currentRouter = OnlineManager.getCurrentRouterInfo(getContext());
        TreeMap map = new TreeMap();
        map.put("profile", "1");
        // Without a logged-in user or a current router the remote request carries only "profile".
        if (userInfo != null && currentRouter != null) {
            map.put("qt", userInfo.getQt());
            map.put("router_id", currentRouter.getRouterId());
        }
        return map;
    }
}
