/*
 * Fetches the router's runtime figures, clients and safety switches through "router/getRouterInfo"
 * and maps them into a RouterInfo. The reply carries no identity, so id, host, MAC, state, SSID
 * and bind flags are copied from the stored current router before the sections are read. It covers
 * a subset of RouterFullInfoTask's sections with its own parser rather than inheriting it. The
 * ticket check is on, so a stale local ticket prompts a new login.
 */
package com.qihoo.srouter.task;

import android.content.Context;

import com.qihoo.srouter.model.RouterInfo;
import com.qihoo.srouter.model.UserInfo;
import com.qihoo.srouter.util.JsonUtil;
import com.qihoo.srouter.util.OnlineManager;

import java.util.TreeMap;

import org.json.JSONObject;

/**
 * Extends RouterTask directly, so a change to RouterFullInfoTask's parsing does not reach this
 * class.
 */
public class RouterInfoTask extends RouterTask {

    public RouterInfoTask(Context context) {
        super(context);
        setCompress(true);
    }

    /**
     * Hands the callback a RouterInfo, or null when vdata is not a JSON object.
     */
    @Override
    protected Object parseResponse(int stcode, String stdesc, Object retJson) {
        return parseRouterInfo(stcode, stdesc, retJson);
    }

    /**
     * Requests only dynamic_info, station_info and safe_switch; profile and Wi-Fi config are not
     * fetched.
     */
    @Override
    public TreeMap buildLocalParams(String... params) {
        TreeMap map = new TreeMap();
        map.put("dynamic_info", "1");
        map.put("station_info", "1");
        map.put("safe_switch", "1");
        return map;
    }

    /**
     * qt and router_id are added only when both the user and the current router are known.
     */
    @Override
    public TreeMap buildRemoteParams(String... params) {
        UserInfo userInfo = OnlineManager.getUserInfo(getContext());
        RouterInfo currentRouter = OnlineManager.getCurrentRouterInfo(getContext());
        TreeMap map = new TreeMap();
        map.put("dynamic_info", "1");
        map.put("station_info", "1");
        map.put("safe_switch", "1");
        if (userInfo != null && currentRouter != null) {
            map.put("qt", userInfo.getQt());
            map.put("router_id", currentRouter.getRouterId());
        }
        return map;
    }

    /**
     * Fields not copied from the stored router or read from these three sections stay at
     * RouterInfo's defaults.
     */
    protected RouterInfo parseRouterInfo(int stcode, String stdesc, Object retJson) {
        // Runs the parent's parseResponse for its logging and ignores its result.
        super.parseResponse(stcode, stdesc, retJson);
        JSONObject jsonObject = JsonUtil.asJsonObject(retJson);
        RouterInfo routerInfo = null;

        // A non-object vdata yields null, and no stored values are copied either.
        if (jsonObject != null) {
            routerInfo = new RouterInfo();
            // The reply has no identity: like RouterFullInfoTask, the router's own fields come from
            // the stored current router, which callers replace with this info.
            RouterInfo currentRouter = OnlineManager.getCurrentRouterInfo(getContext());
            if (currentRouter != null) {
                routerInfo.setRouterId(currentRouter.getRouterId());
                routerInfo.setBoardId(currentRouter.getHost());
                routerInfo.setMac(currentRouter.getMac());
                routerInfo.setState(currentRouter.getState());
                routerInfo.setSsid(currentRouter.getSsid());
                routerInfo.setBindWith360Account(currentRouter.isBindWith360Account());
                routerInfo.setOnline(currentRouter.isOnline());
                // The channel grades come with the router's pushes (type 9), not with this reply.
                routerInfo.setWifiChannelQuality2g(currentRouter.getRetryCount());
                routerInfo.setWifiChannelQuality5g(currentRouter.getErrorCode());
            }

            // Same keys and defaults as RouterFullInfoTask, including stat_breakdown defaulting to
            // 1.
            JSONObject dynamicInfo = jsonObject.optJSONObject("dynamic_info");
            if (dynamicInfo != null) {
                routerInfo.setCpuUsage(dynamicInfo.optInt("stat_cpu")); // cpu负载
                routerInfo.setUptime(dynamicInfo.optLong("stat_uptime")); // 稳定运行时间
                routerInfo.setIntercepts(dynamicInfo.optInt("stat_intercept")); // 累计拦截蹭网设备次数
                routerInfo.setStatBreakdown(dynamicInfo.optInt("stat_breakdown", 1)); // System 卡死检测
                routerInfo.setStatAntiHackCount(dynamicInfo.optInt("stat_anti_hacking", 0)); // 反web攻击
                routerInfo.setStatAntiDnsHackCount(dynamicInfo.optInt("stat_anti_dnshacking", 0)); // 反dns攻击
                routerInfo.setHeartBleedProtectCount(dynamicInfo.optInt("stat_anti_heart_bleed", 0)); // 防‘心脏渗血’漏洞
                routerInfo.setPrivacyProtectCount(dynamicInfo.optInt("stat_privacy_protect", 0));
                routerInfo.setStatAntiFreeloaderCount(dynamicInfo.optInt("stat_anti_freeloader", 0)); // 防蹭网攻击
                routerInfo.setStatAntiArpAttackCount(dynamicInfo.optInt("stat_anti_arp_attack", 0)); // 防ARP攻击

                routerInfo.setSafetyUpdateTime(dynamicInfo.optLong("safety_update_time", 0)); //安全库更新日期
                routerInfo.setStatSafeTime(dynamicInfo.optLong("stat_safetime", 0));
            }

            // Overwrites nothing copied from the stored router; these are the live client totals.
            JSONObject stationInfo = jsonObject.optJSONObject("station_info");
            if (stationInfo != null) {
                routerInfo.setUpSpeed(stationInfo.optInt("all_upspeed")); // 所有接入设备的总上行速度
                routerInfo.setDownSpeed(stationInfo.optInt("all_downspeed")); // 所有接入设备的总下行速度
                routerInfo.setClientCount(stationInfo.optInt("stat_client")); // 接入设备总数。
                routerInfo.setWiflyStatus(stationInfo.optInt("need_permit"));

                routerInfo.setSuspiciousDeviceCount(stationInfo.optInt("suspicious_dev_cnt")); // 发现的可疑设备数目

            }

            // Unlike the full-info parser, diff_ssid is not read here.
            JSONObject safeSwitch = jsonObject.optJSONObject("safe_switch");
            if (safeSwitch != null) {
                routerInfo.setUrlCheckSwitch(safeSwitch.optInt("stat_urlcheck")); // URL黑白名单
                routerInfo.setAntiStealerSwitch(safeSwitch.optInt("stat_anti_stealer")); // 防蹭网
                routerInfo.setSafeDnsSwitch(safeSwitch.optInt("stat_safe_dns")); // 防恶意网址劫持
                routerInfo.setAntiDnsCheatSwitch(safeSwitch.optInt("stat_anti_dns_cheat")); // 防dns劫持
                routerInfo.setUpdateDevSwitch(safeSwitch.optInt("stat_update_dev")); // 自动更新设备信息
                routerInfo.setBruteAttackSwitch(safeSwitch.optInt("stat_brute_attack_switch")); // 防暴力破解
                routerInfo.setAntiHeartBleedSwitch(safeSwitch.optInt("stat_anti_heart_bleed")); // 防‘心脏渗血’漏洞攻击
                routerInfo.setArpAttackSwitch(safeSwitch.optInt("stat_arp_attack_switch")); // 防ARP攻击开关
                routerInfo.setWiflyNeedAccreditStatus(safeSwitch.optInt("visitor_auto_switch"));
            }
        }
        // Returns null whenever vdata was not a JSON object.
        return routerInfo;
    }

    /**
     * Same endpoint as the full-info task; the requested sections decide what comes back.
     */
    @Override
    public String getApiPath() {
        return "router/getRouterInfo";
    }

    @Override
    protected boolean needsTicketCheck() {
        return true;
    }
}
