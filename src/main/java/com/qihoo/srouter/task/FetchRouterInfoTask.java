/*
 * Fetches a full router snapshot from router/getRouterInfo and builds a new RouterInfo from it.
 * getLocalParam and getRemoteParam request the same nine sections, and the remote map adds the
 * user's qt cookie and current router id when OnlineManager has both. doPostExecute parses each
 * section in the reply independently and copies the current router id when a profile arrives.
 * Last, it carries over the account-binding flag from a saved router with a matching MAC.
 * FetchRouterInfoAboutProfileTask reuses this parser with a narrower request.
 */
package com.qihoo.srouter.task;

import android.content.Context;

import com.qihoo.srouter.model.RouterInfo;
import com.qihoo.srouter.model.UserInfo;
import com.qihoo.srouter.util.JsonUtil;
import com.qihoo.srouter.util.OnlineManager;
import com.qihoo.srouter.util.AppUtils;

import java.util.Collection;
import java.util.Iterator;
import java.util.TreeMap;

import org.json.JSONObject;

/**
 * 取路由信息
 * 参数格式： "param":{"profile":1,"wifi_2gconfig":1,"wifi_5gconfig":1,"lan_status":1,"wan_status":1,"dynamic_info":1,
 * "station_info":1, "safe_switch":1, "internet_status":1}
 *
 */
public class FetchRouterInfoTask extends AbsLocalRemoteAsyncTask<RouterInfo> {
    
    public FetchRouterInfoTask(Context context) {
        super(context);
        setIsCompress(true);
    }

    @Override
    public TreeMap<String, String> getLocalParam(String... args) {
        // The TreeMap sorts its keys, so the order of request parameters is fixed; each value "1"
        // selects one section of the reply.
        TreeMap<String, String> paramMap = new TreeMap<String, String>();
        paramMap.put("profile", "1");
        paramMap.put("wifi_2gconfig", "1");
        paramMap.put("wifi_5gconfig", "1");
        paramMap.put("lan_status", "1");
        paramMap.put("wan_status", "1");
        paramMap.put("dynamic_info", "1");
        paramMap.put("station_info", "1");
        paramMap.put("safe_switch", "1");
        paramMap.put("internet_status", "1");
        
        return paramMap;
    }

    @Override
    public TreeMap<String, String> getRemoteParam(String... args) {
        UserInfo userInfo = OnlineManager.getUserInfo(getContext());
        RouterInfo routerInfo = OnlineManager.getCurrentRouterInfo(getContext());
        // Mirrors the local map's nine flags. The credentials added below are the only difference.
        TreeMap<String, String> paramMap = new TreeMap<String, String>();
        paramMap.put("profile", "1");
        paramMap.put("wifi_2gconfig", "1");
        paramMap.put("wifi_5gconfig", "1");
        paramMap.put("lan_status", "1");
        paramMap.put("wan_status", "1");
        paramMap.put("dynamic_info", "1");
        
        paramMap.put("station_info", "1");
        paramMap.put("safe_switch", "1");
        paramMap.put("internet_status", "1");
        
        // qt and router_id are added only when both the user and the current router are known.
        // Otherwise the request carries the section flags alone.
        if (userInfo != null && routerInfo != null) {
            paramMap.put("qt", userInfo.getCookieQT());
            paramMap.put("router_id", routerInfo.getRouterId());
        }
        return paramMap;
    }

    @Override
    protected RouterInfo doPostExecute(int errno, String errstr, Object data) {
        // Base handling runs first and its result is discarded; the RouterInfo returned depends
        // only on data.
        super.doPostExecute(errno, errstr, data);
        // Data that is not a readable JSON object ends in null, not an empty RouterInfo.
        JSONObject retObj = JsonUtil.asJsonObject(data);
        if (retObj != null) {
            RouterInfo info = new RouterInfo();
            JSONObject profileObj = retObj.optJSONObject("profile");
            if (profileObj != null) {
                // A profile section is what marks the router online. A reply without one leaves
                // the online flag at RouterInfo's default.
                info.setOnline(1);
                // The id is not read from the reply; it is copied from the router OnlineManager
                // currently holds, and stays unset when there is none.
                RouterInfo oldRouterInfo = OnlineManager.getCurrentRouterInfo(getContext());
                if(oldRouterInfo != null){
                    info.setRouterId(oldRouterInfo.getRouterId());
                }
                // optString yields an empty string for any missing key, so absent profile fields
                // become "" rather than null.
                info.setMac(profileObj.optString("mac"));
                info.setBoardId(profileObj.optString("board_version"));
                info.setRomVersion(profileObj.optString("rom_version"));
                info.setRouterName(profileObj.optString("router_name"));
                
                info.setCpuModel(profileObj.optString("cpu_model"));
                info.setCpuBrand(profileObj.optString("cpu_brand"));
                info.setCpuLevel(profileObj.optString("cpu_level"));
                info.setCpuFreq(profileObj.optString("cpu_freq"));
                info.setCpuArch(profileObj.optString("cpu_arch"));
                info.setChip5g(profileObj.optString("5g_chip"));
                info.setAntenna(profileObj.optString("antenna"));
                info.setRam(profileObj.optString("ram"));
                info.setFlash(profileObj.optString("flash"));
                info.setEncryptMethod(profileObj.optString("encrypt_method"));
                info.setEncryptStandard(profileObj.optString("encrypt_standard"));
            }
            
            JSONObject wifiObj = retObj.optJSONObject("wifi_2gconfig");
            if (wifiObj != null) {
                info.setSsid(wifiObj.optString("wifi_ssid_2g"));
                info.setWifiStatus(wifiObj.optInt("wifi_status_2g"));
                info.setWifiPwd(wifiObj.optString("wifi_pw_2g"));
                info.setWifiChannelQuality2g(wifiObj.optInt("wifi_channel_quality_2g", 0));

                // 优先使用 wifi_channel_2g_set，没有时取 wifi_channel_2g
                int flag = -1;
                // -1 means no value: if wifi_channel_2g_set is absent or not numeric, optInt
                // returns -1 and wifi_channel_2g is tried. E.g. {"wifi_channel_2g":6} gives 6,
                // {"wifi_channel_2g_set":11,"wifi_channel_2g":6} gives 11, and neither key gives
                // -1. An explicit _set value of -1 also falls through.
                flag = wifiObj.optInt("wifi_channel_2g_set", flag);
                if (flag == -1) {
                    flag = wifiObj.optInt("wifi_channel_2g", flag);
                }
                info.setWifiChannel2g(flag);

                // Bandwidth is read only from the _set key and stays -1 when it is absent. There
                // is no fallback key here, and no 5 GHz counterpart below.
                info.setWifiBandwidth2g(wifiObj.optInt("wifi_bandwith_2g_set", -1));
            }
            JSONObject wifi5GObj = retObj.optJSONObject("wifi_5gconfig");
            if(wifi5GObj != null){
                info.setSsid5g(wifi5GObj.optString("wifi_ssid_5g"));
                info.setWifiStatus5g(wifi5GObj.optInt("wifi_status_5g"));
                info.setWifiPwd5g(wifi5GObj.optString("wifi_pw_5g"));
                info.setWifiChannelQuality5g(wifi5GObj.optInt("wifi_channel_quality_5g", 0));

                // 优先使用 wifi_channel_5g_set，没有时取 wifi_channel_5g
                int flag = -1;
                // Same -1 fallback as the 2.4 GHz channel; e.g. a reply with only
                // "wifi_channel_5g":149 gives 149.
                flag = wifi5GObj.optInt("wifi_channel_5g_set", flag);
                if (flag == -1) {
                    flag = wifi5GObj.optInt("wifi_channel_5g", flag);
                }
                info.setWifiChannel5g(flag);
            }
            JSONObject lanObj = retObj.optJSONObject("lan_status");
            if (lanObj != null) {
                info.setLedStatus(lanObj.optInt("led_status"));
            }
            
            JSONObject wanConfigObj = retObj.optJSONObject("wan_config");
            if (wanConfigObj != null) {
                // A missing wan_type becomes the literal 无 rather than an empty string.
                info.setWanType(wanConfigObj.optString("wan_type", "无"));
            }
            
            JSONObject dynamicObj = retObj.optJSONObject("dynamic_info");
            if (dynamicObj != null) {
                // Same counters and defaults as FetchInteceptInfoTask: stat_breakdown falls back
                // to 1 and the others to 0.
                info.setCpuUsage(dynamicObj.optInt("stat_cpu"));
                info.setUptime(dynamicObj.optLong("stat_uptime"));
                info.setIntercepts(dynamicObj.optInt("stat_intercept"));
                info.setStatBreakdown(dynamicObj.optInt("stat_breakdown", 1));
                info.setStatAntiHackCount(dynamicObj.optInt("stat_anti_hacking", 0));
                info.setStatAntiDnsHackCount(dynamicObj.optInt("stat_anti_dnshacking", 0));
                info.setHeartBleedProtectCount(dynamicObj.optInt("stat_anti_heart_bleed", 0));
                info.setPrivacyProtectCount(dynamicObj.optInt("stat_privacy_protect", 0));
                info.setStatAntiFreeloaderCount(dynamicObj.optInt("stat_anti_freeloader", 0));
                info.setStatAntiArpAttackCount(dynamicObj.optInt("stat_anti_arp_attack", 0));
                info.setSafetyUpdateTime(dynamicObj.optLong("safety_update_time", 0));
                info.setStatSafeTime(dynamicObj.optLong("stat_safetime", 0));
            }
            
            JSONObject stationObj = retObj.optJSONObject("station_info");
            if (stationObj != null) {
                info.setUpSpeed(stationObj.optInt("all_upspeed"));
                info.setDownSpeed(stationObj.optInt("all_downspeed"));
                info.setOnlineAmout(stationObj.optInt("stat_client"));
                info.setWiflyStatus(stationObj.optInt("need_permit")); 
                info.setSuspiciousDeviceCount(stationObj.optInt("suspicious_dev_cnt"));
            }
            
            JSONObject safeObj = retObj.optJSONObject("safe_switch");
            if (safeObj != null) {
                // Switch values are stored as raw ints, 0 when missing. diff_ssid is parsed here
                // but not in FetchInteceptInfoTask.
                info.setQizhaSwitcher(safeObj.optInt("stat_urlcheck"));                        //启动防欺诈
                info.setDaohaoSwitcher(safeObj.optInt("stat_anti_stealer"));                   //启动防盗号
                info.setSafeDnsSwitch(safeObj.optInt("stat_safe_dns"));                      //启动安全DNS
                info.setDnsCheatSwitcher(safeObj.optInt("stat_anti_dns_cheat"));               //启动防DNS劫持
                info.setStatUpdateDev(safeObj.optInt("stat_update_dev"));
                info.setForceHackSwitcher(safeObj.optInt("stat_brute_attack_switch"));         //启动防暴力破解
                info.setHeartBloodSwitcher(safeObj.optInt("stat_anti_heart_bleed"));           //启动防心血出血漏洞
                info.setArpAttackSwitcher(safeObj.optInt("stat_arp_attack_switch"));           //启动防ARP
                info.setDiffSsidSwitcher(safeObj.optInt("diff_ssid"));                         //启动不同ssid
                info.setWiflyNeedAccreditStatus(safeObj.optInt("visitor_auto_switch"));         // 是否需要禁止未授权用户上网
            }

            JSONObject internetStatObj = retObj.optJSONObject("internet_status");
            if (internetStatObj != null) {
                // isp becomes "" when absent, and max_speed is read as a long that is 0 when
                // absent.
                info.setISP(internetStatObj.optString("isp"));
                info.setMaxSpeed(internetStatObj.optLong("max_speed"));
            }

            //从已保存的路由中找出同一台360wifi，沿用其绑定状态
            Collection<RouterInfo> routers = OnlineManager.getRouterMap(mContext).values();
            // Scans OnlineManager's saved routers for the first one that AppUtils.isSameRouterMac
            // matches against the new MAC, and takes its binding flag. With no match, the flag
            // keeps RouterInfo's default. The scan runs whether or not a profile section set the
            // MAC.
            Iterator<RouterInfo> it = routers.iterator();
            while (it.hasNext()){
                RouterInfo savedInfo = it.next();
                if(AppUtils.isSameRouterMac(savedInfo.getMac(),info.getMac())){
                    info.setBindWith360Account(savedInfo.isBindWith360Account());
                    // break keeps the first match; later saved routers with the same MAC are not
                    // consulted.
                    break;
                }
            }

            return info;
        }
        return null;
    }
    
    @Override
    public String getUrlSuffix() {
        // Shared with FetchInteceptInfoTask and, through inheritance, with
        // FetchRouterInfoAboutProfileTask.
        return "router/getRouterInfo";
    }

    
}
