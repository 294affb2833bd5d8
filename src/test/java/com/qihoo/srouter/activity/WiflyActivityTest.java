/*
 * Checks that the wifly screen turns the guard switch and then the accredit switch on, on the
 * router and in the app's stored router info. Each click is followed by waiting first for the
 * router field and then for the switch image level to become 1.
 */
package com.qihoo.srouter.activity;

import static org.junit.Assert.assertEquals;

import android.widget.ImageView;

import com.qihoo.srouter.R;
import com.qihoo.srouter.util.OnlineManager;

import org.junit.Test;

public class WiflyActivityTest extends WifiScreenTest {

    @Test
    public void turningOnTheGuardAndThenTheAccreditSwitchSetsThemOnTheRouter() throws Exception {
        // Both the router and the app's cached status start at 0, so the first click must turn the
        // guard on rather than off.
        router.needPermit = 0;
        // As RouterInfoTask stores station_info's need_permit.
        OnlineManager.getCurrentRouterInfo(app).setWiflyStatus(0);
        WiflyActivity screen = open(WiflyActivity.class);
        click(screen, R.id.id_wifly_switch_btn);
        settle(() -> router.needPermit == 1);
        // The switch image shows its state through its drawable level: 1 for on.
        settle(() -> level(screen, R.id.id_wifly_switch_btn) == 1);
        click(screen, R.id.id_wifly_need_accredit_switch_btn);
        // The accredit switch is stored among the router's safe switches under
        // "visitor_auto_switch".
        settle(() -> router.safeSwitches.get("visitor_auto_switch") == 1);
        settle(() -> level(screen, R.id.id_wifly_need_accredit_switch_btn) == 1);
        assertEquals(1, OnlineManager.getCurrentRouterInfo(app).getWiflyStatus());
        assertEquals(1, OnlineManager.getCurrentRouterInfo(app).getWiflyNeedAccreditStatus());
    }

    /**
     * Reads a switch's on/off state from the level of its ImageView's drawable.
     */
    private static int level(WiflyActivity screen, int switchId) {
        return ((ImageView) screen.findViewById(switchId)).getDrawable().getLevel();
    }
}
