/*
 * Tests the LED screen on WifiScreenTest. Before each test, both the router state and the app's
 * cached router info say the LED is on. The tests tap the off side and expect both to change. They
 * tap it again with a router that no longer accepts the login and expect neither to change.
 * Finally they tap the side that is already on and expect nothing to happen.
 */
package com.qihoo.srouter.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import com.qihoo.srouter.R;
import com.qihoo.srouter.util.OnlineManager;

import org.junit.Before;
import org.junit.Test;

public class RouterLedActivityTest extends WifiScreenTest {

    @Before
    public void ledIsOn() {
        // Both are set, because the screen starts from the app's cached status while the router
        // holds its own.
        router.ledOn = true;
        OnlineManager.getCurrentRouterInfo(app).setLedStatus(1);
    }

    @Test
    public void tappingOffTurnsTheRoutersLedOff() throws Exception {
        RouterLedActivity screen = open(RouterLedActivity.class);
        click(screen, R.id.id_off_led_text);
        settle(() -> !router.ledOn);
        settle(() -> OnlineManager.getCurrentRouterInfo(app).getLedStatus() == 0);
        assertEquals(app.getString(R.string.led_light_switch_success, app.getString(R.string.onekeywifi_btn_close)), latestToast());
        // The screen also returns the new status as its result, 0 for off. The -1 default would
        // show up if the extra were absent.
        assertEquals(0, shadowOf(screen).getResultIntent().getIntExtra("led_info_intent_key", -1));
    }

    @Test
    public void aRefusedSwitchKeepsTheLedAsItWas() throws Exception {
        // The router no longer takes the phone's login.
        router.ticket = "ticket-2";
        RouterLedActivity screen = open(RouterLedActivity.class);
        click(screen, R.id.id_off_led_img);
        settle(() -> app.getString(R.string.led_light_switch_fail, app.getString(R.string.onekeywifi_btn_close)).equals(latestToast()));
        assertTrue(router.ledOn);
        assertEquals(1, OnlineManager.getCurrentRouterInfo(app).getLedStatus());
    }

    @Test
    public void tappingTheSideAlreadyOnSendsNothing() {
        RouterLedActivity screen = open(RouterLedActivity.class);
        click(screen, R.id.id_on_led_text);
        assertTrue(router.ledOn);
        // No toast appears at all, while both success and failure show one, so no switch was
        // attempted.
        assertFalse(latestToast() != null);
    }
}
