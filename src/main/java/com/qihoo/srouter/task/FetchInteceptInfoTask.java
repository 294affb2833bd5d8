/*
 * Asks router/getRouterInfo for three sections only (dynamic counters, station traffic and
 * security switches) and turns the JSON reply into a fresh RouterInfo. getLocalParam and
 * getRemoteParam ask for the same three sections. The remote map also carries the user's qt cookie
 * and the current router id from OnlineManager. doPostExecute copies each section found in the
 * reply into the model, and isNeedToShowErrorDialog answers true.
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
 * 获取路由器动态信息、终端信息和安全开关
 * 参数格式： "param":{"dynamic_info":1,"station_info":1,"safe_switch":1}
 */
public class FetchInteceptInfoTask extends AbsLocalRemoteAsyncTask<RouterInfo> {
    
    public FetchInteceptInfoTask(Context context) {
        super(context);
        setIsCompress(true);
    }

    @Override
    public TreeMap<String, String> getLocalParam(String... args) {
        // A TreeMap keeps its keys sorted, so the parameters always come out as dynamic_info,
        // safe_switch, station_info; each value "1" selects that section.
        TreeMap<String, String> paramMap = new TreeMap<String, String>();
        paramMap.put("dynamic_info", "1");
        
        paramMap.put("station_info", "1");
        paramMap.put("safe_switch", "1");
        
        return paramMap;
    }

    @Override
    public TreeMap<String, String> getRemoteParam(String... args) {
        UserInfo userInfo = OnlineManager.getUserInfo(getContext());
        RouterInfo routerInfo = OnlineManager.getCurrentRouterInfo(getContext());
        TreeMap<String, String> paramMap = new TreeMap<String, String>();
        paramMap.put("dynamic_info", "1");
        
        paramMap.put("station_info", "1");
        paramMap.put("safe_switch", "1");
        
        // qt and router_id are added only when both the user and the current router are known.
        // Otherwise the map holds just the three section flags.
        if (userInfo != null && routerInfo != null) {
            paramMap.put("qt", userInfo.getCookieQT());
            paramMap.put("router_id", routerInfo.getRouterId());
        }
        return paramMap;
    }

    @Override
    protected RouterInfo doPostExecute(int errno, String errstr, Object data) {
        // Base handling runs first and its return value is dropped. The result comes only from
        // data.
        super.doPostExecute(errno, errstr, data);
        // Data that JsonUtil cannot read as a JSON object makes the method return null, not an
        // empty RouterInfo.
        JSONObject retObj = JsonUtil.asJsonObject(data);
        if (retObj != null) {
            // The model is built from scratch, so fields of sections missing from the reply keep
            // RouterInfo's own defaults. Nothing is merged with the router held by OnlineManager,
            // and no MAC or router id is set here.
            RouterInfo info = new RouterInfo();
            
            // optJSONObject gives null when the key is absent or not an object, so each section is
            // skipped on its own without affecting the others.
            JSONObject dynamicObj = retObj.optJSONObject("dynamic_info");
            if (dynamicObj != null) {
                // Keys read with plain optInt or optLong become 0 when absent or not numeric. The
                // keys below with an explicit fallback name it.
                info.setCpuUsage(dynamicObj.optInt("stat_cpu"));
                info.setUptime(dynamicObj.optLong("stat_uptime"));
                info.setIntercepts(dynamicObj.optInt("stat_intercept"));
                // stat_breakdown alone falls back to 1 rather than 0, so a reply lacking it reads
                // as 1; every other counter here falls back to 0.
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
                // Speeds, client count and the permit flag are read as ints, each 0 when the key
                // is missing.
                info.setUpSpeed(stationObj.optInt("all_upspeed"));
                info.setDownSpeed(stationObj.optInt("all_downspeed"));
                info.setOnlineAmout(stationObj.optInt("stat_client"));
                info.setWiflyStatus(stationObj.optInt("need_permit"));
                info.setSuspiciousDeviceCount(stationObj.optInt("suspicious_dev_cnt"));
            }
            
            JSONObject safeObj = retObj.optJSONObject("safe_switch");
            if (safeObj != null) {
                // Each switch is stored as the raw int from the reply, 0 when the key is missing.
                // Unlike FetchRouterInfoTask, diff_ssid is not read here.
                info.setQizhaSwitcher(safeObj.optInt("stat_urlcheck"));                        //启动防欺诈
                info.setDaohaoSwitcher(safeObj.optInt("stat_anti_stealer"));                   //启动防盗号
                info.setSafeDnsSwitch(safeObj.optInt("stat_safe_dns"));                      //启动安全DNS
                info.setDnsCheatSwitcher(safeObj.optInt("stat_anti_dns_cheat"));               //启动防DNS劫持
                info.setStatUpdateDev(safeObj.optInt("stat_update_dev"));
                info.setForceHackSwitcher(safeObj.optInt("stat_brute_attack_switch"));         //启动防暴力破解
                info.setHeartBloodSwitcher(safeObj.optInt("stat_anti_heart_bleed"));           //启动防心血出血漏洞
                info.setArpAttackSwitcher(safeObj.optInt("stat_arp_attack_switch"));           //启动防ARP
                info.setWiflyNeedAccreditStatus(safeObj.optInt("visitor_auto_switch"));         // 是否需要禁止未授权用户上网
            }
            
            return info;
        }
        
        return null;
    }
    
    @Override
    public String getUrlSuffix() {
        // Same endpoint as FetchRouterInfoTask; only the requested sections differ.
        return "router/getRouterInfo";
    }

    @Override
    protected boolean isNeedToShowErrorDialog() {
        // Returns true, whereas FetchRouterInfoTask does not override this.
        return true;
    }
    
}
