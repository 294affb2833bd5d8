/*
 * Drives SafeGuardActivity2 against the router state from RouterScreenTestBase and reads the
 * status column of its banner list. The first test seeds an attack count and a switch set to 0,
 * waits until the stored RouterInfo carries the count, then checks rows 1 and 2. The second binds
 * MessageService and starts a PushStandIn. It changes the count only in the stored info, pushes a
 * message, and waits for row 1 to show the new count. SafeGuardActivityTest reuses blocked and
 * status, so their output must stay the plain text a row shows.
 */
package com.qihoo.srouter.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.text.Html;
import android.widget.ListView;
import android.widget.TextView;

import com.qihoo.srouter.R;
import com.qihoo.srouter.ex.MessageService;
import com.qihoo.srouter.model.RouterInfo;
import com.qihoo.srouter.standin.push.PushStandIn;
import com.qihoo.srouter.util.OnlineManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ServiceController;

@RunWith(RobolectricTestRunner.class)
public class SafeGuardActivity2Test extends RouterScreenTestBase {

    @Test
    public void theProtectionTabShowsWhatTheRoutersGuardsBlockedAndWhichAreOff() throws Exception {
        holdFrames();
        router.attackCounts.put("stat_anti_hacking", 3);
        router.safeSwitches.put("stat_anti_dns_cheat", 0);
        onTheRoutersWifi();
        SafeGuardActivity2 screen = Robolectric.buildActivity(SafeGuardActivity2.class).setup().get();
        // The count arrives through a background fetch, so polling here keeps the row reads below
        // from seeing the values the screen starts with.
        runUntil(() -> OnlineManager.getCurrentRouterInfo(app).getStatAntiHackCount() == 3);
        RouterInfo stored = OnlineManager.getCurrentRouterInfo(app);
        assertEquals(router.routerId, stored.getRouterId());
        assertEquals(router.ssid2g, stored.getSsid());

        ListView rows = (ListView) screen.findViewById(R.id.id_safe_guard_banner_list);
        // Row 1 shows the seeded count of 3 in the intercept wording, and row 2 shows the off text
        // because its switch was seeded as 0.
        assertEquals(blocked(screen, 3), status(rows, 1));
        assertEquals(screen.getString(R.string.safe_guard_wifly_close), status(rows, 2));
    }

    @Test
    public void aNewDevicePushedByTheRouterRedrawsTheRows() throws Exception {
        holdFrames();
        // New devices are reported (need_permit 1), not asked about.
        router.needPermit = 1;
        ServiceController<MessageService> service = bindMessageService();
        try (PushStandIn push = PushStandIn.start(router)) {
            onTheRoutersWifi();
            SafeGuardActivity2 screen = Robolectric.buildActivity(SafeGuardActivity2.class).setup().get();
            // A Wifly status of 1 marks that the router's info, with need_permit 1, has been
            // stored.
            runUntil(() -> OnlineManager.getCurrentRouterInfo(app).getWiflyStatus() == 1);
            // Synced to the push service, which then logs in to the router's push server.
            app.setRouterInfo(OnlineManager.getCurrentRouterInfo(app), true);
            // Waits up to 20000 ms for the push service to log in with TICKET; a message sent
            // before that login would have no receiver.
            assertTrue(push.awaitUser(TICKET, 20000));
            // Only the local RouterInfo gets the new count, so row 1 reading 5 shows the redraw
            // took its value from the stored info after the push.
            OnlineManager.getCurrentRouterInfo(app).setStatAntiHackCount(5);
            // The message carries this router's mac and 2.4 GHz SSID, so it matches the router the
            // screen is showing.
            push.send(TICKET, "{\"type\":1,\"mac\":\"" + router.mac + "\",\"ssid\":\"" + router.ssid2g + "\",\"mid\":\"m1\","
                    + "\"data\":{\"mac\":\"aa:bb:cc:dd:ee:ff\",\"name\":\"laptop\"}}");
            ListView rows = (ListView) screen.findViewById(R.id.id_safe_guard_banner_list);
            runUntil(() -> blocked(screen, 5).equals(status(rows, 1)));
        } finally {
            // Destroying the service in finally keeps a failed wait from leaving it bound.
            service.destroy();
        }
    }

    /**
     * Formats the intercept-count string with the number and strips its HTML through
     * Html.fromHtml, giving the plain text a row shows; times 3 gives the wording with 3 in it.
     */
    static String blocked(android.content.Context context, int times) {
        return Html.fromHtml(context.getString(R.string.safe_guard_intercept_count, times)).toString();
    }

    static String status(ListView rows, int row) {
        // A null convertView makes the adapter inflate and bind a fresh row, so the text reflects
        // the adapter's data now rather than a row drawn earlier.
        TextView text = (TextView) rows.getAdapter().getView(row, null, rows).findViewById(R.id.safe_guard_item_status);
        return text.getText().toString();
    }
}
