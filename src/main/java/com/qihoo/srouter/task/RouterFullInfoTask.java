/*
 * Fetches the router's full status through "router/getRouterInfo", requesting the profile, both
 * Wi-Fi bands, LAN, WAN, runtime, client and safety sections, and maps the reply into one
 * RouterInfo. Fields the reply lacks come from the stored current router, and the final state
 * comes from a stored router with the same MAC. Subclasses narrow the requested sections and
 * either reuse parseRouterInfo or wrap it. The ticket check is on, so a stale local ticket prompts
 * a new login.
 */
package com.qihoo.srouter.task;

import android.content.Context;

import com.qihoo.srouter.model.RouterInfo;
import com.qihoo.srouter.model.UserInfo;
import com.qihoo.srouter.util.AppUtils;
import com.qihoo.srouter.util.JsonUtil;
import com.qihoo.srouter.util.OnlineManager;

import java.util.Iterator;
import java.util.Map;
import java.util.TreeMap;

import org.json.JSONObject;

public class RouterFullInfoTask extends RouterTask {

    /**
     * Compression is set for every instance, including subclasses built through this constructor.
     */
    public RouterFullInfoTask(Context context) {
        super(context);
        setCompress(true);
    }

    /**
     * Routes the base hook to parseRouterInfo so the callback receives a RouterInfo instead of
     * null.
     */
    @Override
    protected Object parseResponse(int stcode, String stdesc, Object retJson) {
        return parseRouterInfo(stcode, stdesc, retJson);
    }

    /**
     * Each section is requested with the flag "1"; the local and remote lists match, and only the
     * remote one adds identity.
     */
    @Override
    public TreeMap buildLocalParams(String... params) {
        TreeMap map = new TreeMap();
        map.put("profile", "1");
        map.put("wifi_2gconfig", "1");
        map.put("wifi_5gconfig", "1");
        map.put("lan_status", "1");
        map.put("wan_status", "1");
        map.put("dynamic_info", "1");
        map.put("station_info", "1");
        map.put("safe_switch", "1");
        map.put("internet_status", "1");
        return map;
    }

    @Override
    public TreeMap buildRemoteParams(String... params) {
        UserInfo userInfo = OnlineManager.getUserInfo(getContext());
        RouterInfo currentRouter = OnlineManager.getCurrentRouterInfo(getContext());
        TreeMap map = new TreeMap();
        map.put("profile", "1");
        map.put("wifi_2gconfig", "1");
        map.put("wifi_5gconfig", "1");
        map.put("lan_status", "1");
        map.put("wan_status", "1");
        map.put("dynamic_info", "1");
        map.put("station_info", "1");
        map.put("safe_switch", "1");
        map.put("internet_status", "1");
        // Both must be known, or the remote request goes without qt and router_id.
        if (userInfo != null && currentRouter != null) {
            map.put("qt", userInfo.getQt());
            map.put("router_id", currentRouter.getRouterId());
        }
        return map;
    }

    /**
     * Returns null when vdata is not a JSON object; otherwise a RouterInfo holding each section
     * present, with missing sections left at RouterInfo's defaults.
     */
    protected RouterInfo parseRouterInfo(int stcode, String stdesc, Object retJson) {
        // Runs the parent's parseResponse for its logging; its return value is not used.
        super.parseResponse(stcode, stdesc, retJson);
        JSONObject jsonObject = JsonUtil.asJsonObject(retJson);
        RouterInfo routerInfo = null;

        if (jsonObject != null) {
            routerInfo = new RouterInfo();
            // What the reply doesn't tell (the board id, being bound, experience mode) comes from the
            // stored current router, which MainActivity replaces with this info.
            RouterInfo currentRouter = OnlineManager.getCurrentRouterInfo(getContext());
            if (currentRouter != null) {
                routerInfo.setBoardId(currentRouter.getHost());
                routerInfo.setBindWith360Account(currentRouter.isBindWith360Account());
                routerInfo.setOnline(currentRouter.isOnline());
            }

            JSONObject profile = jsonObject.optJSONObject("profile");
            if (profile != null) {
                // State 1 marks a router whose profile came back; the stored-router lookup at the
                // end may still replace it.
                routerInfo.setState(1);
                RouterInfo storedRouter = OnlineManager.getCurrentRouterInfo(getContext());
                if (storedRouter != null) {
                    routerInfo.setRouterId(storedRouter.getRouterId());
                }
                routerInfo.setMac(profile.optString("mac"));
                routerInfo.setBoardVersion(profile.optString("board_version"));
                routerInfo.setRomVersion(profile.optString("rom_version"));
                routerInfo.setRouterName(profile.optString("router_name"));

                routerInfo.setCpuModel(profile.optString("cpu_model"));
                routerInfo.setCpuBrand(profile.optString("cpu_brand"));
                routerInfo.setCpuLevel(profile.optString("cpu_level"));
                routerInfo.setCpuFreq(profile.optString("cpu_freq"));
                routerInfo.setCpuArch(profile.optString("cpu_arch"));
                routerInfo.setChip5g(profile.optString("5g_chip"));
                routerInfo.setAntenna(profile.optString("antenna"));
                routerInfo.setRam(profile.optString("ram"));
                routerInfo.setFlash(profile.optString("flash"));
                routerInfo.setEncryptMethod(profile.optString("encrypt_method"));
                routerInfo.setEncryptStandard(profile.optString("encrypt_standard"));

            }

            JSONObject wifi2gConfig = jsonObject.optJSONObject("wifi_2gconfig");
            if (wifi2gConfig != null) {
                routerInfo.setSsid(wifi2gConfig.optString("wifi_ssid_2g")); // wifi名称
                routerInfo.setWifiStatus(wifi2gConfig.optInt("wifi_status_2g")); // wifi状态
                routerInfo.setWifiPwd(wifi2gConfig.optString("wifi_pw_2g"));
                routerInfo.setWifiChannelQuality2g(wifi2gConfig.optInt("wifi_channel_quality_2g", 0));

                // 未设置信道时使用当前信道
                int channel_no_2g_set = wifi2gConfig.optInt("wifi_channel_2g_set", -1);
                // Example: {"wifi_channel_2g":6} with no "_set" key gives channel 6; a set value
                // of 11 wins over the current channel; with neither the channel stays -1.
                if (channel_no_2g_set == -1) {
                    channel_no_2g_set = wifi2gConfig.optInt("wifi_channel_2g", -1);
                }
                routerInfo.setWifiChannel2g(channel_no_2g_set);

                // Bandwidth is read only for 2.4G, and -1 stands for absent.
                routerInfo.setWifiBandwidth2g(wifi2gConfig.optInt("wifi_bandwith_2g_set", -1));
            }

            JSONObject wifi5gConfig = jsonObject.optJSONObject("wifi_5gconfig");
            if (wifi5gConfig != null) {
                routerInfo.setSsid5g(wifi5gConfig.optString("wifi_ssid_5g")); // wifi名称
                routerInfo.setWifiStatus5g(wifi5gConfig.optInt("wifi_status_5g")); // wifi状态
                routerInfo.setWifiPwd5g(wifi5gConfig.optString("wifi_pw_5g"));
                routerInfo.setWifiChannelQuality5g(wifi5gConfig.optInt("wifi_channel_quality_5g", 0));

                // Same fallback as the 2.4G band: the configured channel, else the current one,
                // else -1.
                int channel_no_5g_set = wifi5gConfig.optInt("wifi_channel_5g_set", -1);
                if (channel_no_5g_set == -1) {
                    channel_no_5g_set = wifi5gConfig.optInt("wifi_channel_5g", -1);
                }
                routerInfo.setWifiChannel5g(channel_no_5g_set);
            }

            JSONObject lanStatus = jsonObject.optJSONObject("lan_status");
            if (lanStatus != null) {
                routerInfo.setLedStatus(lanStatus.optInt("led_status")); // led灯状态
            }

            // Read from "wan_config", defaulting to "无" when that object lacks a wan_type.
            JSONObject wanConfig = jsonObject.optJSONObject("wan_config");
            if (wanConfig != null) {
                routerInfo.setWanType(wanConfig.optString("wan_type", "无")); // 上网方式
            }

            JSONObject dynamicInfo = jsonObject.optJSONObject("dynamic_info");
            if (dynamicInfo != null) {
                routerInfo.setCpuUsage(dynamicInfo.optInt("stat_cpu")); // cpu负载
                routerInfo.setUptime(dynamicInfo.optLong("stat_uptime")); // 稳定运行时间
                routerInfo.setIntercepts(dynamicInfo.optInt("stat_intercept")); // 累计拦截蹭网设备次数
                // Defaults to 1 when absent, unlike the neighbouring counters, which default to 0.
                routerInfo.setStatBreakdown(dynamicInfo.optInt("stat_breakdown", 1)); // System 卡死检测
                routerInfo.setStatAntiHackCount(dynamicInfo.optInt("stat_anti_hacking", 0)); // 反web攻击
                routerInfo.setStatAntiDnsHackCount(dynamicInfo.optInt("stat_anti_dnshacking", 0)); // 反dns攻击
                routerInfo.setHeartBleedProtectCount(dynamicInfo.optInt("stat_anti_heart_bleed", 0)); // 防‘心脏渗血’漏洞
                routerInfo.setPrivacyProtectCount(dynamicInfo.optInt("stat_privacy_protect", 0));
                routerInfo.setStatAntiFreeloaderCount(dynamicInfo.optInt("stat_anti_freeloader", 0)); // 防蹭网攻击
                routerInfo.setStatAntiArpAttackCount(dynamicInfo.optInt("stat_anti_arp_attack", 0)); // 防ARP攻击

                // Both times are read as longs and default to 0.
                routerInfo.setSafetyUpdateTime(dynamicInfo.optLong("safety_update_time", 0)); //安全库更新日期
                routerInfo.setStatSafeTime(dynamicInfo.optLong("stat_safetime", 0));
            }

            // Totals for all connected devices: up and down speed, client count, permit flag and
            // suspicious devices.
            JSONObject stationInfo = jsonObject.optJSONObject("station_info");
            if (stationInfo != null) {
                routerInfo.setUpSpeed(stationInfo.optInt("all_upspeed")); // 所有接入设备的总上行速度
                routerInfo.setDownSpeed(stationInfo.optInt("all_downspeed")); // 所有接入设备的总下行速度
                routerInfo.setClientCount(stationInfo.optInt("stat_client")); // 接入设备总数。
                routerInfo.setWiflyStatus(stationInfo.optInt("need_permit"));

                routerInfo.setSuspiciousDeviceCount(stationInfo.optInt("suspicious_dev_cnt")); // 发现的可疑设备数目
            }

            // Each switch is copied as the int the router sent; this class does not interpret the
            // values.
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
                routerInfo.setDiffSsid(safeSwitch.optInt("diff_ssid")); // 2.4，5G不同SSID
                routerInfo.setWiflyNeedAccreditStatus(safeSwitch.optInt("visitor_auto_switch"));
            }

            // Read only when the reply carries internet_status; the max speed is a long.
            JSONObject internetStatus = jsonObject.optJSONObject("internet_status");
            if (internetStatus != null) {
                routerInfo.setISP(internetStatus.optString("isp"));
                routerInfo.setMaxSpeed(internetStatus.optLong("max_speed"));
            }

            // 从已保存的同一路由器中取回状态
            Map<String,RouterInfo> routerList = OnlineManager.getRouterMap(context);
            // Stops at the first stored router whose MAC matches by AppUtils.isSameRouterMac; with
            // no match the state set above is kept.
            Iterator<RouterInfo> iterator = routerList.values().iterator();
            while (iterator.hasNext()) {
                RouterInfo srouter = iterator.next();
                if (AppUtils.isSameRouterMac(srouter.getMac(), routerInfo.getMac())) {
                    routerInfo.setState(srouter.getState());
                    break;
                }
            }
        }

        return routerInfo;
    }

    /**
     * Same API path as RouterInfoTask; the two differ only in the sections they ask for.
     */
    @Override
    public String getApiPath() {
        return "router/getRouterInfo";
    }

    // MainActivity's load, as RouterInfoTask was: a stale ticket asks to log in to the router again.
    @Override
    protected boolean needsTicketCheck() {
        return true;
    }
}
