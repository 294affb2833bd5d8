// Stand-in for the router and its cloud service, which are not reachable here (see StandIn).
package com.qihoo.srouter.standin;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The router's own calls: set-up check, admin login and binding, router/*, and system/checkUpdate.
 * The vdata fields are the ones the app's parsers read (task/RouterInfoTask, RouterFullInfoTask,
 * FetchRouterInfoTask, BindRouterLoginCallback, SafetyLogTask, SpeedHistoryTask, RadioPowerTask,
 * DiagnoseManager, UpgradeManager).
 */
final class RouterApi {
    /** Failed admin logins after which BindRouterLoginCallback shows the locked message. */
    static final int MAX_LOGIN_FAILURES = 5;

    private RouterApi() {
    }

    static void register(Api api) {
        api.open("init/check", RouterApi::initCheck);
        api.open("login/login", RouterApi::login);
        api.open("device/bind", RouterApi::bind);
        api.router("router/getRouterInfo", RouterApi::routerInfo);
        api.router("router/getRadioPower", RouterApi::radioPower);
        api.router("router/updateRadioPower", RouterApi::updateRadioPower);
        api.router("router/ledControl", RouterApi::ledControl);
        api.router("router/getSafetyLog", call -> logList(call.router.safetyLog, call.intParam("type", 0)));
        api.router("router/clearsafetylog", call -> clearLog(call.router.safetyLog, call.intParam("type", 0)));
        api.router("router/getInterceptList", call -> logList(call.router.interceptLog, call.intParam("type", 0)));
        api.router("router/clearIntercept", call -> clearLog(call.router.interceptLog, call.intParam("type", 0)));
        api.router("router/getSpeed", RouterApi::speed);
        api.router("router/diagnose", RouterApi::diagnose);
        api.router("router/optimize", RouterApi::optimize);
        api.router("system/checkUpdate", RouterApi::checkUpdate);
    }

    private static Object initCheck(Call call) throws Exception {
        return new JSONObject().put("type", call.router.initType);
    }

    /**
     * A right admin password starts a new ticket (ending the old one); a wrong one counts a
     * failure, and after MAX_LOGIN_FAILURES even the right one is refused.
     */
    private static Object login(Call call) throws Exception {
        RouterState router = call.router;
        if (router.loginFailures >= MAX_LOGIN_FAILURES || !router.adminPassword.equals(call.param("admpwd"))) {
            router.loginFailures = Math.min(router.loginFailures + 1, MAX_LOGIN_FAILURES);
            throw new ApiException(ApiException.PASSWORD_WRONG, "password wrong",
                    new JSONObject().put("count", router.loginFailures));
        }
        router.loginFailures = 0;
        router.ticket = UUID.randomUUID().toString().replace("-", "");
        JSONObject vdata = new JSONObject();
        vdata.put("ticket", router.ticket);
        vdata.put("mac", router.mac);
        vdata.put("router_id", router.routerId);
        vdata.put("ssid", router.ssid2g);
        vdata.put("has_bind", router.boundQid != null ? 1 : 0);
        return vdata;
    }

    /**
     * Binds the router to the account of qt. The caller proves it manages the router with the
     * admin password or a valid ticket.
     */
    private static Object bind(Call call) throws Exception {
        RouterState router = call.router;
        String password = call.param("admpwd");
        boolean admin = password != null ? router.adminPassword.equals(password)
                : !router.ticket.isEmpty() && router.ticket.equals(call.param("ticket"));
        if (!admin) {
            throw call.fail(ApiException.PASSWORD_WRONG, "password wrong");
        }
        if (call.account == null) {
            throw call.fail(ApiException.ACCOUNT_INVALID, "account invalid");
        }
        if (router.boundQid != null && !router.boundQid.equals(call.account.qid)) {
            throw call.fail(ApiException.BOUND_TO_OTHER, "bound to another account");
        }
        router.boundQid = call.account.qid;
        return new JSONObject().put("router_id", router.routerId).put("ssid", router.ssid2g);
    }

    /**
     * Answers the sections the request asks for with "1" (wan_status is answered as wan_config,
     * the section the parsers read).
     */
    private static Object routerInfo(Call call) throws Exception {
        RouterState r = call.router;
        JSONObject vdata = new JSONObject();
        if (asked(call, "profile")) {
            JSONObject profile = new JSONObject();
            profile.put("mac", r.mac);
            profile.put("board_version", r.boardVersion);
            profile.put("rom_version", r.romVersion);
            profile.put("router_name", r.routerName);
            profile.put("cpu_model", r.cpuModel);
            profile.put("cpu_brand", r.cpuBrand);
            profile.put("cpu_level", r.cpuLevel);
            profile.put("cpu_freq", r.cpuFreq);
            profile.put("cpu_arch", r.cpuArch);
            profile.put("5g_chip", r.chip5g);
            profile.put("antenna", r.antenna);
            profile.put("ram", r.ram);
            profile.put("flash", r.flash);
            profile.put("encrypt_method", r.encryptMethod);
            profile.put("encrypt_standard", r.encryptStandard);
            vdata.put("profile", profile);
        }
        if (asked(call, "wifi_2gconfig")) {
            JSONObject wifi = new JSONObject();
            wifi.put("wifi_ssid_2g", r.ssid2g);
            wifi.put("wifi_status_2g", r.wifiOn2g ? 1 : 0);
            wifi.put("wifi_pw_2g", r.password2g);
            wifi.put("wifi_channel_quality_2g", r.channelQuality(false));
            wifi.put("wifi_channel_2g", r.channel2g);
            wifi.put("wifi_channel_2g_set", r.channelSet2g);
            wifi.put("wifi_bandwith_2g_set", r.bandwidth2g);
            vdata.put("wifi_2gconfig", wifi);
        }
        if (asked(call, "wifi_5gconfig")) {
            JSONObject wifi = new JSONObject();
            wifi.put("wifi_ssid_5g", r.ssid5g);
            wifi.put("wifi_status_5g", r.wifiOn5g ? 1 : 0);
            wifi.put("wifi_pw_5g", r.password5g);
            wifi.put("wifi_channel_quality_5g", r.channelQuality(true));
            wifi.put("wifi_channel_5g", r.channel5g);
            wifi.put("wifi_channel_5g_set", r.channelSet5g);
            vdata.put("wifi_5gconfig", wifi);
        }
        if (asked(call, "lan_status")) {
            vdata.put("lan_status", new JSONObject().put("led_status", r.ledOn ? 1 : 0));
        }
        if (asked(call, "wan_status") || asked(call, "wan_config")) {
            vdata.put("wan_config", new JSONObject().put("wan_type", r.wanType));
        }
        if (asked(call, "dynamic_info")) {
            JSONObject dynamic = new JSONObject();
            dynamic.put("stat_cpu", (int) Math.round(r.cpuUsage * 100));
            dynamic.put("stat_uptime", (System.currentTimeMillis() - r.bootTime) / 1000);
            dynamic.put("stat_intercept", r.interceptLog.size());
            dynamic.put("stat_breakdown", r.breakdown);
            for (Map.Entry<String, Integer> count : r.attackCounts.entrySet()) {
                dynamic.put(count.getKey(), count.getValue());
            }
            dynamic.put("safety_update_time", r.safetyUpdateTime);
            dynamic.put("stat_safetime", r.safeTime);
            vdata.put("dynamic_info", dynamic);
        }
        if (asked(call, "station_info")) {
            int up = 0;
            int down = 0;
            int clients = 0;
            for (RouterState.Device device : r.devices) {
                if (device.online && device.netControl != RouterState.Device.BLACKLISTED) {
                    up += device.upSpeed;
                    down += device.downSpeed;
                    clients++;
                }
            }
            JSONObject station = new JSONObject();
            station.put("all_upspeed", up);
            station.put("all_downspeed", down);
            station.put("stat_client", clients);
            station.put("need_permit", r.needPermit);
            station.put("suspicious_dev_cnt", r.suspiciousDevices);
            vdata.put("station_info", station);
        }
        if (asked(call, "safe_switch")) {
            JSONObject safe = new JSONObject();
            for (Map.Entry<String, Integer> sw : r.safeSwitches.entrySet()) {
                safe.put(sw.getKey(), sw.getValue());
            }
            vdata.put("safe_switch", safe);
        }
        if (asked(call, "internet_status")) {
            vdata.put("internet_status", new JSONObject().put("isp", r.isp).put("max_speed", r.maxSpeed));
        }
        return vdata;
    }

    private static boolean asked(Call call, String section) {
        return "1".equals(call.param(section));
    }

    /**
     * vdata is an array, one entry per band.
     */
    private static Object radioPower(Call call) throws Exception {
        JSONArray bands = new JSONArray();
        for (Map.Entry<String, Integer> band : call.router.radioPower.entrySet()) {
            bands.put(new JSONObject().put("freq", band.getKey()).put("power", band.getValue()));
        }
        return bands;
    }

    private static Object updateRadioPower(Call call) throws Exception {
        String freq = call.required("freq");
        int power = call.intParam("power", -1);
        if (!call.router.radioPower.containsKey(freq) || power < 0 || power > 100) {
            throw call.fail(-2, "bad freq or power");
        }
        call.router.radioPower.put(freq, power);
        return null;
    }

    private static Object ledControl(Call call) throws Exception {
        call.router.ledOn = call.intParam("sw", 0) == 1;
        return new JSONObject().put("led_status", call.router.ledOn ? 1 : 0);
    }

    /**
     * type 3 is the DNS hijack log, whose entries name the DNS server and the host.
     */
    private static Object logList(List<RouterState.LogEntry> log, int type) throws Exception {
        JSONArray list = new JSONArray();
        for (RouterState.LogEntry entry : log) {
            if (entry.type == type) {
                JSONObject item = new JSONObject().put("desc", entry.desc).put("time", entry.time);
                if (type == 3) {
                    item.put("dns_ip", entry.ip).put("host", entry.url);
                } else {
                    item.put("ip", entry.ip).put("url", entry.url);
                }
                list.put(item);
            }
        }
        return new JSONObject().put("list", list);
    }

    private static Object clearLog(List<RouterState.LogEntry> log, int type) {
        log.removeIf(entry -> entry.type == type);
        return null;
    }

    /**
     * The last count samples taken every interval samples, oldest first: bands downstream,
     * upbands upstream.
     */
    private static Object speed(Call call) throws Exception {
        int interval = Math.max(1, call.intParam("interval", 1));
        int count = Math.max(0, call.intParam("count", 0));
        call.router.sampleSpeed();
        return new JSONObject()
                .put("bands", samples(call.router.downBands, interval, count))
                .put("upbands", samples(call.router.upBands, interval, count));
    }

    private static JSONArray samples(List<Long> history, int interval, int count) {
        List<Long> picked = new ArrayList<Long>();
        for (int i = history.size() - 1; i >= 0 && picked.size() < count; i -= interval) {
            picked.add(0, history.get(i));
        }
        return new JSONArray(picked);
    }

    /**
     * Runs each check whose flag is in tasks: check 2^n answers as "tn" {r, data}, r "0" when the
     * check finds nothing wrong.
     */
    private static Object diagnose(Call call) throws Exception {
        RouterState r = call.router;
        int tasks = call.intParam("tasks", 0);
        JSONObject vdata = new JSONObject();
        for (int bit = 0; bit <= 12; bit++) {
            int flag = 1 << bit;
            if ((tasks & flag) == 0) {
                continue;
            }
            boolean fault = r.faults.contains(flag);
            JSONObject data = null;
            if (flag == 16) {
                data = new JSONObject().put("usage", r.cpuUsage);
                fault |= r.cpuUsage > 0.8;
            } else if (flag == 32) {
                data = new JSONObject().put("total", r.memTotal).put("free", r.memFree);
                fault |= r.memTotal > 0 && r.memFree * 10 < r.memTotal;
            } else if (flag == 64) {
                data = new JSONObject().put("garbage", r.garbage);
                fault |= r.garbage > 1024;
            } else if (flag == 128) {
                data = new JSONObject().put("channel", r.channel2g);
            }
            JSONObject result = new JSONObject().put("r", fault ? "2" : "0");
            if (data != null) {
                result.put("data", data);
            }
            vdata.put("t" + bit, result);
        }
        return vdata;
    }

    /**
     * Fixes check 2^task: its fault is cleared, and the CPU, memory or garbage figure it reads goes
     * back to a healthy value, which "data" reports as router/diagnose does. r is "0" when fixed,
     * "1" for a task that names no check.
     */
    private static Object optimize(Call call) throws Exception {
        RouterState r = call.router;
        int task = call.intParam("task", -1);
        if (task < 0 || task > 12) {
            return new JSONObject().put("r", "1");
        }
        int flag = 1 << task;
        r.faults.remove(flag);
        JSONObject result = new JSONObject().put("r", "0");
        if (flag == 16) {
            r.cpuUsage = Math.min(r.cpuUsage, 0.5);
            result.put("data", new JSONObject().put("usage", r.cpuUsage));
        } else if (flag == 32) {
            r.memFree = Math.max(r.memFree, r.memTotal / 2);
            result.put("data", new JSONObject().put("total", r.memTotal).put("free", r.memFree));
        } else if (flag == 64) {
            r.garbage = 0;
            result.put("data", new JSONObject().put("garbage", r.garbage));
        }
        return result;
    }

    /**
     * Offers the latest ROM when it is newer than the version asked about (the router's own when
     * the request names none).
     */
    private static Object checkUpdate(Call call) throws Exception {
        RouterState.RomRelease rom = call.router.latestRom;
        String current = call.param("rom_version");
        if (current == null || current.isEmpty()) {
            current = call.router.romVersion;
        }
        JSONObject vdata = new JSONObject();
        vdata.put("is_update", compareVersions(rom.version, current) > 0 ? 1 : 0);
        vdata.put("version", rom.version);
        vdata.put("url", rom.url);
        vdata.put("uri", rom.uri);
        vdata.put("md5", rom.md5);
        vdata.put("notice", rom.notice);
        vdata.put("time", rom.time);
        return vdata;
    }

    /**
     * Compares dotted versions part by part as numbers: "1.10" is newer than "1.9".
     */
    static int compareVersions(String a, String b) {
        String[] pa = a.split("\\.");
        String[] pb = b.split("\\.");
        for (int i = 0; i < Math.max(pa.length, pb.length); i++) {
            int va = i < pa.length ? parse(pa[i]) : 0;
            int vb = i < pb.length ? parse(pb[i]) : 0;
            if (va != vb) {
                return Integer.compare(va, vb);
            }
        }
        return 0;
    }

    private static int parse(String part) {
        try {
            return Integer.parseInt(part.replaceAll("\\D", ""));
        } catch (NumberFormatException e) {
            return 0;
        }
    }
}
