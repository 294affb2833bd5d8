/*
 * Asks the router to run one optimization, chosen by the id in the first argument, which
 * DiagnoseController.parseOptimizeId converts before it is sent as "task". Local and remote
 * requests carry the same task value; the remote one adds qt and router_id when both are known.
 * The response data is returned as received.
 */
package com.qihoo.srouter.task;

import android.content.Context;

import com.qihoo.srouter.diagnosis.DiagnoseController;
import com.qihoo.srouter.model.RouterInfo;
import com.qihoo.srouter.model.UserInfo;
import com.qihoo.srouter.util.OnlineManager;

import java.util.TreeMap;

public class OptimizeTask extends RouterTask {
    public OptimizeTask(Context context) {
        super(context);
    }

    @Override
    protected Object parseResponse(int errorCode, String message, Object data) {
        return data;
    }

    @Override
    public TreeMap buildLocalParams(String... params) {
        TreeMap treeMap = new TreeMap();
        // params[0] is required; calling with no arguments throws ArrayIndexOutOfBoundsException
        // before any request is made.
        treeMap.put("task", String.valueOf(DiagnoseController.parseOptimizeId(params[0])));
        return treeMap;
    }

    @Override
    public TreeMap buildRemoteParams(String... params) {
        TreeMap treeMap = new TreeMap();
        // Computed the same way as the local form, so both paths send the same task value for the
        // same argument.
        treeMap.put("task", String.valueOf(DiagnoseController.parseOptimizeId(params[0])));
        UserInfo userInfo = OnlineManager.getUserInfo(getContext());
        RouterInfo routerInfo = OnlineManager.getCurrentRouterInfo(getContext());
        if (userInfo != null && routerInfo != null ) {
            treeMap.put("router_id", routerInfo.getRouterId());
            treeMap.put("qt", userInfo.getQt());
        }
        return treeMap;
    }

    @Override
    public String getApiPath() {
        return "router/optimize";
    }
}
