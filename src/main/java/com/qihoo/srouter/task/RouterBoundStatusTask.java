/*
 * Asks a fixed management endpoint, with cmd "isbound", about the logged-in user's bound state. It
 * sends the user's qt when a user is known. The task builds a full URL rather than a suffix, and
 * it ignores any execute arguments.
 */
package com.qihoo.srouter.task;

import android.content.Context;

import com.qihoo.srouter.model.UserInfo;
import com.qihoo.srouter.util.OnlineManager;

import java.util.TreeMap;

public class RouterBoundStatusTask extends AbsAsyncTask<Object> {

    public RouterBoundStatusTask(Context context) {
        super(context);
    }

    @Override
    protected String getUrl() {
        return "http://manage-api.example/mag/ajax.php";
    }

    @Override
    protected TreeMap<String, String> getParamMap(String... params) {
        TreeMap<String, String> paramMap = new TreeMap<>();
        paramMap.put("cmd", "isbound");
        UserInfo userInfo = OnlineManager.getUserInfo(getContext());
        // Without a user, the request carries only the cmd value.
        if (null != userInfo) {
            paramMap.put("qt", userInfo.getCookieQT());
        }
        return paramMap;
    }
}
