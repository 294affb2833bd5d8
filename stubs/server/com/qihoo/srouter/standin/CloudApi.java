// Stand-in for the router and its cloud service, which are not reachable here (see StandIn).
package com.qihoo.srouter.standin;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Calls only the cloud answers, for the signed-in account (fields as task/RouterListTask and
 * QueryBoundRouterTask read them), and the app update check (task/LatestAppTask and
 * AppUpdateChecker, read by diagnosis/UpgradeManager's callbacks) for anyone.
 */
final class CloudApi {
    private CloudApi() {
    }

    static void register(Api api) {
        api.cloud("router/getRouterList", CloudApi::routerList);
        api.cloud("system/unbind", CloudApi::unbind);
        api.anyone("system/getLatestApp", CloudApi::latestApp);
    }

    /**
     * The latest release when its version code is above cur_version_code: url (the package),
     * version_name, version_code and notice; else no url, which the app reads as "newest".
     */
    private static Object latestApp(Call call) throws Exception {
        CloudState.AppRelease app = call.cloud.latestApp;
        if (app.versionCode <= call.intParam("cur_version_code", 0)) {
            return new JSONObject().put("version_code", app.versionCode);
        }
        return new JSONObject().put("url", app.url).put("version_name", app.versionName)
                .put("version_code", app.versionCode).put("notice", app.notice);
    }

    /**
     * The routers bound to the account; is_online only when check_online=1.
     */
    private static Object routerList(Call call) throws Exception {
        boolean checkOnline = "1".equals(call.param("check_online"));
        JSONArray list = new JSONArray();
        for (RouterState r : call.cloud.routersOf(call.account)) {
            JSONObject item = new JSONObject();
            item.put("router_id", r.routerId);
            item.put("board_id", r.boardId);
            item.put("mac", r.mac);
            item.put("board_version", r.boardVersion);
            item.put("rtoken", r.rtoken);
            item.put("ssid", r.ssid2g);
            if (checkOnline) {
                item.put("is_online", r.online ? 1 : 0);
            }
            list.put(item);
        }
        return new JSONObject().put("list", list);
    }

    /**
     * Unbinds the account's router named by router_id.
     */
    private static Object unbind(Call call) throws Exception {
        RouterState router = call.cloud.router(call.required("router_id"));
        if (router == null || !call.account.qid.equals(router.boundQid)) {
            throw call.fail(ApiException.ROUTER_NOT_BOUND, "router not bound");
        }
        router.boundQid = null;
        return null;
    }
}
