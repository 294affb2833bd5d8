/*
 * Runs MainActivity's My Wi-Fi tab with MessageService bound and a push server attached to the
 * router state, and checks that what the router pushes shows up on the tab. Each test binds the
 * service, opens the push connection, joins the Wi-Fi, signs in and builds the activity. It then
 * waits until the push server reports the app's user for TICKET, and polls the tab's views with
 * runUntil. The service is destroyed and the push connection closed even when an assertion fails.
 */
package com.qihoo.srouter.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.NotificationManager;
import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.qihoo.srouter.R;
import com.qihoo.srouter.TabHosting;
import com.qihoo.srouter.ex.MessageService;
import com.qihoo.srouter.standin.push.PushStandIn;
import com.qihoo.srouter.task.OptimizeChannelTask;
import com.qihoo.srouter.task.ResultCallback;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.Config;

/**
 * My Wi-Fi with the push service running: the router's pushes reach the tab.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = {TabHosting.ActivityGroupShadow.class, TabHosting.TabActivityShadow.class,
        TabHosting.TabHostShadow.class, TabHosting.TabSpecShadow.class, TabHosting.LocalActivityManagerShadow.class})
public class MyWifiPushTest extends RouterScreenTestBase {

    @Test
    public void theChannelGradesPushedOnConnectingEndTheLoadingLineAndANewDeviceIsCounted() throws Exception {
        holdFrames();
        // One known device makes the count start at 1, so the pushed device must take it to 2.
        router.addDevice("11:22:33:44:55:66", "phone");
        // New devices are reported (need_permit 1), not asked about.
        router.needPermit = 1;
        ServiceController<MessageService> service = bindMessageService();
        try (PushStandIn push = PushStandIn.start(router)) {
            onTheRoutersWifi();
            signIn();
            MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
            // Pushes are only sent once awaitUser reports the app's user for TICKET; a false
            // return fails the test.
            assertTrue(push.awaitUser(TICKET, 20000));
            runUntil(() -> tabText(main, R.id.router_state).equals(main.getString(R.string.router_state_tips_normal)));
            runUntil(() -> "1".equals(tabText(main, R.id.device_count)));
            // The push names the router by its mac and 2.4G ssid, and carries the new device in
            // its data.
            push.send(TICKET, "{\"type\":1,\"mac\":\"" + router.mac + "\",\"ssid\":\"" + router.ssid2g + "\",\"mid\":\"m1\","
                    + "\"data\":{\"mac\":\"aa:bb:cc:dd:ee:ff\",\"name\":\"laptop\"}}");
            // Counted as its push arrives, before the next poll of the router's info.
            runUntil(() -> "2".equals(tabText(main, R.id.device_count)));
            // and notified.
            NotificationManager notifications = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
            // The notification is looked up by the id the app posts it under.
            runUntil(() -> shadowOf(notifications).getNotification(4098) != null);
        } finally {
            // Destroyed in finally, so the bound message service does not keep running into the
            // next test.
            service.destroy();
        }
    }

    @Test
    public void aChannelOptimisationShowsTheGradeTheRouterPushesForItsNewChannel() throws Exception {
        holdFrames();
        // Neighbours crowd the 2.4G channel in use (6).
        router.neighbours.put(6, 30);
        ServiceController<MessageService> service = bindMessageService();
        try (PushStandIn push = PushStandIn.start(router)) {
            onTheRoutersWifi();
            signIn();
            MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
            assertTrue(push.awaitUser(TICKET, 20000));
            // Before the optimisation, the crowded channel shows channel_state_1.
            runUntil(() -> main.getString(R.string.channel_state_1).equals(state2g(main)));
            // The channel's start (restarted for the ticket) is over before the router moves.
            long settled = System.currentTimeMillis() + 3000;
            runUntil(() -> System.currentTimeMillis() > settled);
            // The callback does nothing, because the test checks the grade the router pushes
            // afterwards, read from the tab; "1" is the task's argument.
            new OptimizeChannelTask(app).execute(new ResultCallback() {
                @Override
                public void parseResponse(int code, String message, Object data) {
                }
            }, "1");
            runUntil(() -> main.getString(R.string.channel_state_4).equals(state2g(main)));
        } finally {
            service.destroy();
        }
    }

    private static String state2g(MainActivity main) {
        // Reads the current tab activity's 2.4G band. It returns an empty string while that layout
        // is missing, so polled comparisons simply fail until the band appears.
        View band = main.getCurrentActivity().findViewById(R.id.channel_state_2g_layout);
        return band == null ? "" : ((TextView) band.findViewById(R.id.channel_state)).getText().toString();
    }
}
