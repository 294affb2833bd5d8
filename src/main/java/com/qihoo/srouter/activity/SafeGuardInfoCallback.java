/*
 * Result handler that merges the safety fields of a freshly fetched RouterInfo into the stored
 * current router and redraws the guard screen. parseResponse casts the result and passes it to
 * handleRouterUpdate. The copy through copySafety happens only with result code 0, a non-null
 * result, an activity that is not finishing and an existing current router. In every case the
 * activity's routerTask is cleared afterwards.
 */
package com.qihoo.srouter.activity;

import com.qihoo.srouter.model.RouterInfo;
import com.qihoo.srouter.task.ResultCallback;
import com.qihoo.srouter.util.OnlineManager;

class SafeGuardInfoCallback extends ResultCallback {
    final SafeGuardActivity2 activity;

    SafeGuardInfoCallback(SafeGuardActivity2 activity) {
        this.activity = activity;
    }

    @Override
    public void parseResponse(final int resultCode, final String message, Object result) {
        RouterInfo routerInfo = (RouterInfo) result;
        handleRouterUpdate(resultCode, message, routerInfo);
    }

    @Override
    public void onStart() {

    }

    /**
     * Copies what RouterInfoTask reads of the guards (switches, blocked counts, suspicious devices,
     * the Wi-Fi permit status and the safe time), by name, from the fetched info onto the stored one.
     */
    static void copySafety(RouterInfo from, RouterInfo to) {
        // Both arguments must be non-null; from is only read.
        to.setIntercepts(from.getIntercepts());
        to.setStatAntiHackCount(from.getStatAntiHackCount());
        to.setStatAntiDnsHackCount(from.getStatAntiDnsHackCount());
        to.setHeartBleedProtectCount(from.getHeartBleedProtectCount());
        to.setStatAntiFreeloaderCount(from.getStatAntiFreeloaderCount());
        to.setStatAntiArpAttackCount(from.getStatAntiArpAttackCount());
        to.setSuspiciousDeviceCount(from.getSuspiciousDeviceCount());
        to.setWiflyStatus(from.getWiflyStatus());
        to.setQizhaSwitcher(from.getQizhaSwitcher());
        to.setDaohaoSwitcher(from.getDaohaoSwitcher());
        to.setDnsCheatSwitcher(from.getDnsCheatSwitcher());
        to.setHeartBloodSwitcher(from.getHeartBloodSwitcher());
        to.setArpAttackSwitcher(from.getArpAttackSwitcher());
        to.setForceHackSwitcher(from.getForceHackSwitcher());
        to.setWiflyNeedAccreditStatus(from.getWiflyNeedAccreditStatus());
        to.setStatSafeTime(from.getStatSafeTime());
    }

    public void handleRouterUpdate(final int resultCode, final String message, final RouterInfo routerInfo) {
        if (resultCode == 0 && routerInfo != null) {
            RouterInfo currentRouterInfo = OnlineManager.getCurrentRouterInfo(activity.activity);
            // A finishing activity or a missing current router skips both the copy and the redraw.
            if (!activity.activity.isFinishing() && currentRouterInfo != null) {
                copySafety(routerInfo, currentRouterInfo);

                activity.refreshView();
            }
        }
        // Cleared on success and failure alike, so the activity's routerTask slot is empty once
        // any response has been handled.
        activity.routerTask = null;
    }
}
