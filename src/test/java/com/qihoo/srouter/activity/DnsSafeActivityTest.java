/*
 * Checks that the DNS safety screen's anti-tampering switch mirrors the router's state and that a
 * tap turns it off on the router. Router info is fetched and stored on the app before the screen
 * is built.
 */
package com.qihoo.srouter.activity;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.widget.ImageView;

import com.qihoo.srouter.R;
import com.qihoo.srouter.model.RouterInfo;
import com.qihoo.srouter.task.RouterInfoTask;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class DnsSafeActivityTest extends RouterScreenTestBase {

    @Test
    public void theAntiCheatSwitchShowsTheRoutersStateAndTurnsItOff() throws Exception {
        onTheRoutersWifi();
        // Runs the info task and stores its result on the app, so the screen opens with the
        // router's current switches.
        app.setRouterInfo((RouterInfo) run(new RouterInfoTask(app)), false);
        DnsSafeActivity screen = Robolectric.buildActivity(DnsSafeActivity.class,
                new Intent(app, DnsSafeActivity.class)).setup().get();
        ImageView antiCheat = (ImageView) screen.findViewById(R.id.id_dns_safe_anti_modified_switcher);
        // Drawable level 1 shows the switch on and 0 shows it off.
        assertEquals(1, antiCheat.getDrawable().getLevel());

        antiCheat.performClick();
        waitUntil(() -> router.safeSwitches.get("stat_anti_dns_cheat") == 0);
        // The router changes first and the image follows once the reply returns, which is why the
        // two waits come in this order.
        waitUntil(() -> antiCheat.getDrawable().getLevel() == 0);
    }
}
