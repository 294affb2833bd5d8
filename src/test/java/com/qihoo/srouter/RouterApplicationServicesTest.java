package com.qihoo.srouter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.qihoo.srouter.model.RouterInfo;
import com.qihoo.srouter.standin.RouterState;
import com.qihoo.srouter.standin.push.PushStandIn;
import com.qihoo.srouter.util.ServiceStarter;

import java.util.Collections;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.annotation.experimental.LazyApplication.LazyLoad;

/** The app's services under the start command's host, which creates the application. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = AppHost.ServiceStarts.class)
@LazyApplication(LazyLoad.ON)
public class RouterApplicationServicesTest {
    private static final String MAC = "d0:ae:ec:96:00:00";
    private static final String TICKET = "0123456789abcdef0123456789abcdef";

    @Test
    public void aStartedMessageServiceConnectsThePushAndItsBatchReachesTheAppWhileTheAppHasScreens() throws Exception {
        RouterState standInRouter = new RouterState("r1", MAC);
        standInRouter.ticket = TICKET;
        try (PushStandIn push = PushStandIn.start(standInRouter); AppHost host = new AppHost()) {
            // Read after the host exists, so the application is created with the host's setup in
            // place.
            RouterApplication app = (RouterApplication) RuntimeEnvironment.getApplication();
            List<String> received = new CopyOnWriteArrayList<>();
            app.addListener(received::add);
            // Lets onCreate's own start of the service run before anything is logged in.
            host.runFor(200);
            RouterApplicationPushTest.loginLocallyOnTheRoutersWifi(app);
            // The service sees the ticket come while the app has no router yet.
            host.runFor(200);
            RouterInfo router = new RouterInfo();
            router.setRouterId("r1");
            router.setMac(MAC);
            router.setWiflyStatus(1);
            // Known to the app only: the service learns of the login when it is started again.
            app.setRouterInfo(router, false);
            // The start goes through the ServiceStarts queue, and the following steps hand it to
            // the running service's onStartCommand.
            ServiceStarter.startMessageService(app);
            host.runFor(200);
            assertTrue(push.awaitUser(TICKET, 10000));

            // Opening the launcher screen gives the app a task of its own, so the message is
            // delivered while the app has screens.
            host.launch();
            String message = "{\"type\":1,\"mac\":\"" + MAC + "\",\"ssid\":\"Home\",\"mid\":\"m1\","
                    + "\"data\":{\"mac\":\"aa:bb:cc:dd:ee:ff\",\"name\":\"phone\"}}";
            assertEquals(1, push.send(TICKET, message));
            for (long end = System.currentTimeMillis() + 10000; !received.contains(message) && System.currentTimeMillis() < end; ) {
                // Each wait runs the host rather than only sleeping, so the looper and the queued
                // service starts keep moving.
                host.runFor(100);
            }
            // Once, beside the router's channel grades (type 9) that open the channel.
            assertEquals(1, Collections.frequency(received, message));
        }
    }
}
