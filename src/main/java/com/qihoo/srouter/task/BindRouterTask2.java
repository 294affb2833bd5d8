/*
 * Binds the router by sending a device.bind command to the router's local page URL and turning the
 * reply into a RouterInfo. params[0] may hold an admin password and params[1] a qt; both are
 * optional. The device id and a stored local management ticket are also sent.
 */
package com.qihoo.srouter.task;

import android.content.Context;
import android.text.TextUtils;

import com.qihoo.srouter.diagnosis.WifiHelper;
import com.qihoo.srouter.model.RouterInfo;
import com.qihoo.srouter.model.UserInfo;
import com.qihoo.srouter.provider.ProviderHelper;
import com.qihoo.srouter.util.AppUtils;
import com.qihoo.srouter.util.JsonUtil;
import com.qihoo.srouter.util.Logger;
import com.qihoo.srouter.util.OnlineManager;

import java.util.TreeMap;

import org.json.JSONObject;

/**
 * Binds the router through its local management page.
 */
public class BindRouterTask2 extends BaseUrlTask {

    private String routerName;

    @Override
    protected Object parseResponse(int errcode, String errmsg, Object vdata) {
        return parseRouterInfo(errcode, errmsg, vdata);
    }

    public BindRouterTask2(Context context, String routerName) {
        super(context);
        this.routerName = routerName;
    }

    @Override
    protected String getUrl() {
        return "http://local.router.example/home1/";
    }

    @Override
    protected TreeMap buildParams(String... params) {
        TreeMap map = new TreeMap();
        map.put("cmd", "device.bind");
        map.put("admname", "admin");
        // params may be null or short; a missing or empty password simply leaves admpwd out of the
        // map.
        String token = params != null && params.length > 0 && !TextUtils.isEmpty(params[0]) ?
                params[0] : "";
        if (!TextUtils.isEmpty(token)) {
            map.put("admpwd", token);
        }
        map.put("user_mac", AppUtils.getDeviceId(context));
        map.put("ticket", ProviderHelper.queryPref(context, "local_manage_token_key"));
        // An explicit qt in params[1] wins. Otherwise the logged-in user's qt is used, and with
        // neither the key is omitted.
        String access_token = params != null && params.length > 1 && !TextUtils.isEmpty(params[1]) ?
                params[1] : "";
        if (!TextUtils.isEmpty(access_token)) {
            map.put("qt", access_token);
        } else {
            UserInfo ui = OnlineManager.getUserInfo(getContext());
            if (ui != null) {
                map.put("qt", ui.getQt());
            }
        }
        return map;
    }

    protected RouterInfo parseRouterInfo(int errcode, String errmsg, Object data) {
        super.parseResponse(errcode, errmsg, data);

        Logger.debug("BindRouterTask", "vdataObj = " + data);

        JSONObject mRTJson = JsonUtil.asJsonObject(data);
        RouterInfo mRT = null;

        // A reply that isn't a JSON object yields null instead of a RouterInfo; a missing
        // router_id or ssid becomes an empty string via optString.
        if (mRTJson != null) {
            mRT = new RouterInfo();
            mRT.setRouterId(mRTJson.optString("router_id"));
            mRT.setSsid(mRTJson.optString("ssid"));
            // With no name given, the connected BSSID becomes the name and is kept in the field,
            // so a later parse reuses it.
            if (TextUtils.isEmpty(routerName)) {
                routerName = new WifiHelper(context).getConnectedBssid();
            }
            mRT.setRouterName(routerName);
            mRT.setStatus(1);
            mRT.setBindWith360Account(true);
        }

        return mRT;
    }

    @Override
    protected boolean needsTicketCheck() {
        return true;
    }
}
