/*
 * Exercises the one-key guest Wi-Fi screen against the router state, with the
 * user_guide_visitor_wifi flag saved as true before each screen opens. The first test toggles
 * guest mode twice with the same start button. After each toggle it checks the router, the
 * screen's connecting flag, the toast and the countdown panel. The second test seeds a guest
 * device on a guest session that started a minute ago and reads the first row of the guest list.
 */
package com.qihoo.srouter.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.qihoo.srouter.R;
import com.qihoo.srouter.ex.cache.RouterPrefs;

import org.junit.Test;

public class OneKeyConnectWifiActivityTest extends WifiScreenTest {

    @Test
    public void theButtonOpensTheGuestWifiAndAgainClosesIt() throws Exception {
        RouterPrefs.saveFlagBoolean(app, "user_guide_visitor_wifi", true);
        OneKeyConnectWifiActivity screen = open(OneKeyConnectWifiActivity.class);
        click(screen, R.id.id_onekeywifi_start_btn);
        // The router state is waited on first and the screen's own flag second, because the screen
        // updates only once the request's answer comes back on the main looper.
        settle(() -> router.guestStartTime > 0);
        settle(() -> screen.connecting);
        assertEquals(app.getString(R.string.onekeywifi_mode_guest_mode_open_success), latestToast());
        assertTrue(shown(screen, R.id.visitor_mode_count_down_layout));
        click(screen, R.id.id_onekeywifi_start_btn);
        // guestStartTime going back to 0 is the router's record that the second tap closed guest
        // mode.
        settle(() -> router.guestStartTime == 0);
        settle(() -> !screen.connecting);
        assertEquals(app.getString(R.string.onekeywifi_mode_guest_mode_close_success), latestToast());
        assertFalse(shown(screen, R.id.visitor_mode_count_down_layout));
    }

    @Test
    public void aVisitorOnTheGuestWifiIsListedWithItsTimeLeft() throws Exception {
        RouterPrefs.saveFlagBoolean(app, "user_guide_visitor_wifi", true);
        // The value is in seconds, not milliseconds. For example, a clock of 1,000,000,000 ms
        // gives 1,000,000 - 60 = 999,940 s, a start one minute ago.
        router.guestStartTime = System.currentTimeMillis() / 1000 - 60;
        // Marking the device as a guest is what places it on the guest Wi-Fi rather than only
        // among the router's devices.
        router.addDevice("11:22:33:44:55:99", "visitor").guest = true;
        OneKeyConnectWifiActivity screen = open(OneKeyConnectWifiActivity.class);
        ListView guests = (ListView) screen.findViewById(R.id.listView);
        // The list's own adapter also counts the footer row; the devices' adapter is wrapped in it.
        settle(() -> guests.getAdapter() != null
                && ((HeaderViewListAdapter) guests.getAdapter()).getWrappedAdapter().getCount() > 0);

        // The row's countdown is in the app's light condensed font, from its assets.
        View row = guests.getAdapter().getView(0, null, guests);
        assertEquals("visitor", ((TextView) row.findViewById(R.id.name)).getText().toString());
        // Only a non-null typeface is checked; which face it is is not compared.
        assertNotNull(((TextView) row.findViewById(R.id.time_down)).getTypeface());
    }
}
