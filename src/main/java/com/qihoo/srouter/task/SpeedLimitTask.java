/*
 * Sets or cancels a per-device speed limit, chosen by the constructor's limitStatus. A value of 1
 * selects device/setspeedlimit and adds download and upload. Any other value selects
 * device/cancelspeedlimit and sends the MAC alone. Both parameter maps share that logic; the
 * remote map also adds the cookie and router id when a user and router are known. After the base
 * doPostExecute runs, the reply data is returned as a JSONObject.
 */
package com.qihoo.srouter.task;

import android.content.Context;

import com.qihoo.srouter.model.RouterInfo;
import com.qihoo.srouter.model.UserInfo;
import com.qihoo.srouter.util.JsonUtil;
import com.qihoo.srouter.util.OnlineManager;

import java.util.TreeMap;

import org.json.JSONObject;

public class SpeedLimitTask extends AbsLocalRemoteAsyncTask<JSONObject> {

    /**
     * Read by both parameter builders and by getUrlSuffix, and never reassigned after
     * construction. One value therefore decides both the path and whether the rate fields are
     * sent.
     */
    private int mLimitStatus;

    public SpeedLimitTask(Context context, int limitStatus) {
        super(context);
        this.mLimitStatus = limitStatus;
    }

    @Override
    public TreeMap<String, String> getLocalParam(String... params) {
        TreeMap<String, String> paramMap = new TreeMap<String, String>();
        paramMap.put("mac", params[0]);
        // For example, limitStatus 1 with ("aa", "512", "128") sends mac, download=512 and
        // upload=128. With limitStatus 0 only mac is sent, and any extra arguments are ignored.
        if (this.mLimitStatus == 1) {
            paramMap.put("download", params[1]);
            paramMap.put("upload", params[2]);
        }
        return paramMap;
    }

    @Override
    public TreeMap<String, String> getRemoteParam(String... params) {
        TreeMap<String, String> paramMap = new TreeMap<String, String>();
        paramMap.put("mac", params[0]);
        if (this.mLimitStatus == 1) {
            paramMap.put("download", params[1]);
            paramMap.put("upload", params[2]);
        }

        UserInfo userInfo = OnlineManager.getUserInfo(getContext());
        RouterInfo routerInfo = OnlineManager.getCurrentRouterInfo(getContext());
        if (userInfo != null && routerInfo != null) {
            paramMap.put("qt", userInfo.getCookieQT());
            paramMap.put("router_id", routerInfo.getRouterId());
        }
        return paramMap;
    }

    @Override
    public String getUrlSuffix() {
        return this.mLimitStatus == 1 ? "device/setspeedlimit" : "device/cancelspeedlimit";
    }

    @Override
    protected JSONObject doPostExecute(int stCode, String stMsg, Object vdataObj) {
        // The base result is discarded; only the converted object becomes the task result.
        super.doPostExecute(stCode, stMsg, vdataObj);
        return JsonUtil.asJsonObject(vdataObj);
    }
}
