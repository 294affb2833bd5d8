// Stand-in for the router and its cloud service, which are not reachable here (see StandIn).
package com.qihoo.srouter.standin;

import java.text.SimpleDateFormat;
import java.util.Date;

import org.json.JSONObject;

/**
 * security/*: the virus library (fields as task/VirusLibraryInfoTask, GetVirusLibraryInfoTask and
 * UpdateVirusLibraryTask read them).
 */
final class SecurityApi {
    private SecurityApi() {
    }

    static void register(Api api) {
        api.router("security/getVirusLibraryInfo", call -> library(call.router.virusLibrary));
        api.router("security/updateVirusLibrary", SecurityApi::update);
    }

    private static JSONObject library(RouterState.VirusLibrary lib) throws Exception {
        JSONObject vdata = new JSONObject();
        vdata.put("version", lib.version);
        vdata.put("pub_time", lib.pubTime);
        vdata.put("download_time", lib.downloadTime == null ? "" : lib.downloadTime);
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
            r.virusLibrary.downloadTime = new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date());
            r.safetyUpdateTime = System.currentTimeMillis() / 1000;
        }
        return library(r.virusLibrary).put("is_update", newer ? 1 : 0);
    }
}
