// Stand-in for the router and its cloud service, which are not reachable here (see StandIn).
package com.qihoo.srouter.standin;

import java.util.UUID;

import org.json.JSONObject;

/**
 * security/*: the virus library (fields as task/VirusLibraryInfoTask, GetVirusLibraryInfoTask and
 * UpdateVirusLibraryTask read them; times in milliseconds, as SafeGuardBanner and FireWallInfoPopup
 * format them), the days the router has protected the network (ProtectElapseTask), the admin
 * password change (ChangeAdminPwdTask and
 * UpdateAdminPwdTask; locally the router's "login.loginChange"), and the guards' switch types of
 * router/setCommonSW (BadUrlSummaryActivity, DnsSafeActivity).
 */
final class SecurityApi {
    private SecurityApi() {
    }

    static void register(Api api) {
        api.router("security/getVirusLibraryInfo", call -> library(call.router.virusLibrary));
        api.router("security/updateVirusLibrary", SecurityApi::update);
        // num: whole days the router has run safely (stat_safetime), at least 1.
        api.router("security/getProtectElapse", call -> new JSONObject()
                .put("num", Math.max(1, call.router.safeTime / 86400)));
        api.router("security/updateAdminPwdWithOld", SecurityApi::changeAdminPassword);
        api.router("login/loginChange", SecurityApi::changeAdminPassword);
        // setCommonSW's types, in the order of the safe_switch keys (7, the brute-force one, is WifiApi's).
        WifiApi.COMMON_SWITCHES.put(1, "stat_urlcheck");
        WifiApi.COMMON_SWITCHES.put(2, "stat_anti_stealer");
        WifiApi.COMMON_SWITCHES.put(3, "stat_safe_dns");
        WifiApi.COMMON_SWITCHES.put(4, "stat_anti_dns_cheat");
        WifiApi.COMMON_SWITCHES.put(8, "stat_anti_heart_bleed");
        WifiApi.COMMON_SWITCHES.put(9, "stat_arp_attack_switch");
    }

    /**
     * vdata.type 0: changed, with the new ticket (the old one ends, as at a login); -9: curpass is
     * not the admin password; -2: newpass is not 8 to 16 printable ASCII characters.
     */
    private static Object changeAdminPassword(Call call) throws Exception {
        RouterState r = call.router;
        if (!r.adminPassword.equals(call.param("curpass"))) {
            return new JSONObject().put("type", -9);
        }
        String password = call.required("newpass");
        if (!password.matches("[!-~]{8,16}")) {
            return new JSONObject().put("type", -2);
        }
        r.adminPassword = password;
        r.ticket = UUID.randomUUID().toString().replace("-", "");
        return new JSONObject().put("type", 0).put("ticket", r.ticket);
    }

    private static JSONObject library(RouterState.VirusLibrary lib) throws Exception {
        JSONObject vdata = new JSONObject();
        vdata.put("version", lib.version);
        vdata.put("pub_time", lib.pubTime);
        vdata.put("download_time", lib.downloadTime == 0 ? "" : String.valueOf(lib.downloadTime));
        vdata.put("phishing_num", lib.phishingNum);
        vdata.put("trojan_num", lib.trojanNum);
        return vdata;
    }

    /**
     * Installs the latest library when it is newer; is_update tells whether it was.
     */
    private static Object update(Call call) throws Exception {
        RouterState r = call.router;
        boolean newer = r.latestVirusLibrary.version > r.virusLibrary.version;
        if (newer) {
            r.virusLibrary = r.latestVirusLibrary;
            r.virusLibrary.downloadTime = System.currentTimeMillis();
            r.safetyUpdateTime = System.currentTimeMillis() / 1000;
        }
        return library(r.virusLibrary).put("is_update", newer ? 1 : 0);
    }
}
