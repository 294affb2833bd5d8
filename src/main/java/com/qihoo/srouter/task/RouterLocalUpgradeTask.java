/*
 * Sends an update command, "system.updaterom", with reboot set to "1" to the router at a fixed
 * address. The task reports itself as a local service. Besides the four caller values, it adds the
 * device id and a ticket read from preferences under "local_manage_token_key".
 */
package com.qihoo.srouter.task;

import android.content.Context;

import com.qihoo.srouter.provider.ProviderHelper;
import com.qihoo.srouter.util.AppUtils;

import java.util.TreeMap;

public class RouterLocalUpgradeTask extends AbsAsyncTask<Object> {

    public RouterLocalUpgradeTask(Context context) {
        super(context);
    }

    @Override
    protected String getUrl() {
        return "http://router-lan.example/home1/";
    }

    @Override
    protected TreeMap<String, String> getParamMap(String... params) {
        TreeMap<String, String> paramMap = new TreeMap<>();
        // params[0] to params[3] must be uri, url, md5 and version, in that order. Fewer than four
        // arguments throws ArrayIndexOutOfBoundsException.
        paramMap.put("uri", params[0]);
        paramMap.put("url", params[1]);
        paramMap.put("md5", params[2]);
        paramMap.put("version", params[3]);
        paramMap.put("reboot", "1");
        paramMap.put("cmd", "system.updaterom");
        paramMap.put("user_mac", AppUtils.getDeviceId(mContext));
        paramMap.put("ticket", ProviderHelper.queryPref(mContext, "local_manage_token_key"));
        return paramMap;
    }

    @Override
    protected boolean isLocalService() {
        return true;
    }
}
