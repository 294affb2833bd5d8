// Stand-in for the router and its cloud service, which are not reachable here (see StandIn).
package com.qihoo.srouter.standin;

import java.util.Map;
import java.util.WeakHashMap;

import org.json.JSONObject;

/**
 * The ROM upgrade (system/checkUpdate is in RouterApi):
 * <ul>
 * <li>system/updateRom (uri, url, md5, version; none through the cloud): starts installing the ROM checkUpdate offers.
 * A version not newer than the router's fails with -2015 (already the latest), one that is not the
 * offered release (version or md5) with -2014 (ROM error).</li>
 * <li>system/upgradeStatus: vdata {status, progress, version}: status 1 while installing (each
 * query moves progress on by {@link #STEP} percent), 0 once done (the router then runs the new
 * version), -1 when no upgrade was started.</li>
 * </ul>
 */
public final class UpgradeApi {
    static final int ROM_ERROR = -2014;
    static final int ROM_LATEST = -2015;
    static final int STEP = 50;

    /** Progress of the upgrade each router is installing, in percent. */
    private static final Map<RouterState, Integer> PROGRESS = new WeakHashMap<RouterState, Integer>();

    private UpgradeApi() {
    }

    static void register(Api api) {
        api.router("system/updateRom", UpgradeApi::updateRom);
        api.router("system/upgradeStatus", UpgradeApi::upgradeStatus);
        // On the router's Wi-Fi the app names them in lower case (cmd system.updaterom).
        api.router("system/updaterom", UpgradeApi::updateRom);
        api.router("system/upgradestatus", UpgradeApi::upgradeStatus);
    }

    /**
     * Whether the router is installing a ROM (updateRom accepted, not yet done).
     */
    public static boolean upgrading(RouterState router) {
        synchronized (PROGRESS) {
            return PROGRESS.containsKey(router);
        }
    }

    private static Object updateRom(Call call) throws Exception {
        RouterState router = call.router;
        RouterState.RomRelease rom = router.latestRom;
        // Through the cloud the app names no release (UpdateRomTask): the router installs the one it offers.
        String version = call.local ? call.required("version") : rom.version;
        if (RouterApi.compareVersions(version, router.romVersion) <= 0) {
            throw call.fail(ROM_LATEST, "already the latest");
        }
        if (!version.equals(rom.version) || call.local && !rom.md5.equals(call.param("md5"))) {
            throw call.fail(ROM_ERROR, "no such rom");
        }
        synchronized (PROGRESS) {
            PROGRESS.put(router, 0);
        }
        return null;
    }

    private static Object upgradeStatus(Call call) throws Exception {
        RouterState router = call.router;
        JSONObject vdata = new JSONObject();
        synchronized (PROGRESS) {
            Integer progress = PROGRESS.get(router);
            if (progress == null) {
                return vdata.put("status", -1).put("progress", 0).put("version", router.romVersion);
            }
            progress = Math.min(100, progress + STEP);
            PROGRESS.put(router, progress);
            if (progress == 100) {
                router.romVersion = router.latestRom.version;
                PROGRESS.remove(router);
            }
            return vdata.put("status", progress == 100 ? 0 : 1).put("progress", progress)
                    .put("version", router.romVersion);
        }
    }
}
