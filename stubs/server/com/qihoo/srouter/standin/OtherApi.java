// Stand-in for the router and its cloud service, which are not reachable here (see StandIn).
package com.qihoo.srouter.standin;

import java.nio.charset.StandardCharsets;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The calls of the diagnosis fixes, the feedback form, the crash reports and the app centre
 * (fields as task/NetDiagnoseFixTask, ExceptionFixTask, FeedbackTask, AddAppLogTask,
 * QueryAppCenterInfoTask and AppCenterInstallTask read them).
 */
final class OtherApi {
    /** The router's web diagnosis page (AppUtils.openDiagnoseWebview opens it). */
    static final byte[] DIAGNOSE_PAGE = ("<html><head><title>Router diagnosis</title></head>"
            + "<body>Checking the router's connection to the internet...</body></html>").getBytes(StandardCharsets.UTF_8);

    private OtherApi() {
    }

    static void register(Api api) {
        api.router("router/netDiagnoseFix", OtherApi::netDiagnoseFix);
        api.anyone("system/addFeedback", OtherApi::addFeedback);
        api.anyone("util/addAppLog", OtherApi::addAppLog);
        api.router("appCenter/getInstalledAppList", OtherApi::installedApps);
        api.router("appCenter/installApp", OtherApi::installApp);
    }

    /**
     * Repairs the router's fault whose code task names (5 IP conflict, 7 DNS error): r is "0" when
     * that was the router's fault and it is cleared now, "1" when the router has no such fault.
     */
    private static Object netDiagnoseFix(Call call) throws Exception {
        int task = call.intParam("task", -1);
        if (task <= 0 || call.router.breakdown != task) {
            return new JSONObject().put("r", "1");
        }
        call.router.breakdown = 0;
        return new JSONObject().put("r", "0");
    }

    /**
     * Keeps the feedback text with the contact the user gave; an empty text is refused.
     */
    private static Object addFeedback(Call call) throws Exception {
        call.required("feedback");
        synchronized (call.cloud) {
            call.cloud.feedback.add(new HashMap<String, String>(call.params));
        }
        return null;
    }

    /**
     * Keeps the crash report the app uploads (CrashHandler); an empty one is refused.
     */
    private static Object addAppLog(Call call) throws Exception {
        String content = call.required("content");
        synchronized (call.cloud) {
            call.cloud.appLogs.add(content);
        }
        return null;
    }

    /**
     * list: the ids of the apps installed on the router.
     */
    private static Object installedApps(Call call) throws Exception {
        JSONArray list = new JSONArray();
        for (int id : call.router.installedApps) {
            list.put(new JSONObject().put("app_id", id));
        }
        return new JSONObject().put("list", list);
    }

    /**
     * install 1 installs the app app_id, 0 removes it; the answer names the app and its state.
     */
    private static Object installApp(Call call) throws Exception {
        int id = Integer.parseInt(call.required("app_id"));
        boolean install = call.intParam("install", 1) == 1;
        if (install) {
            call.router.installedApps.add(id);
        } else {
            call.router.installedApps.remove(id);
        }
        return new JSONObject().put("app_id", id).put("install", install ? 1 : 0);
    }
}
