/*
 * Starts the app from its launcher with every service it talks to running locally: standIn for the
 * router, a push service on that router and a user centre. A saved sign-in and two devices on the
 * router are set up first. The test follows the app to MainActivity, then checks that the router
 * is in the online map and that the device count reaches the tab. All three services are torn down
 * in finally, in reverse order of starting.
 */
package com.qihoo.srouter.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;


import com.qihoo.srouter.AppHost;
import com.qihoo.srouter.R;
import com.qihoo.srouter.TabHosting;
import com.qihoo.srouter.standin.StandIn;
import com.qihoo.srouter.standin.account.UserCentreStandIn;
import com.qihoo.srouter.standin.push.PushStandIn;
import com.qihoo.srouter.util.OnlineManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * Registers the TabHosting shadow classes for the framework tab types they are named after, so the
 * launched screens can host their tabs under Robolectric.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = {TabHosting.ActivityGroupShadow.class, TabHosting.TabActivityShadow.class,
        TabHosting.TabHostShadow.class, TabHosting.TabSpecShadow.class, TabHosting.LocalActivityManagerShadow.class})
public class WelcomeActivityTest {

    @Test
    public void theLauncherReachesTheMainScreenForAUserSavedOnTheStandIn() throws Exception {
        StandIn standIn = StandIn.start();
        PushStandIn push = PushStandIn.start(standIn.router);
        UserCentreStandIn centre = UserCentreStandIn.start();
        try {
            RouterScreenTestBase.savedSignIn(standIn, centre);
            standIn.router.addDevice("11:22:33:44:55:66", "phone");
            standIn.router.addDevice("11:22:33:44:55:77", "laptop");

            try (AppHost host = new AppHost()) {
                host.launch();
                // Waits up to 30000 ms for the launcher's chain of screens to reach MainActivity;
                // a null result fails the next assertion.
                MainActivity main = host.followTo(MainActivity.class, 30000);

                assertNotNull(main);
                assertTrue(OnlineManager.getRouterMap(main).containsKey(standIn.router.routerId));
                // The My Wi-Fi tab shows the router's device count once its info is polled.
                for (long end = System.currentTimeMillis() + 15000;
                        !"2".equals(RouterScreenTestBase.tabText(main, R.id.device_count)) && System.currentTimeMillis() < end; ) {
                    // Advances the app in 200 ms steps until the tab reads "2" or 15 s of
                    // wall-clock time pass. The assertion after the loop reports a timeout as a
                    // mismatch.
                    host.runFor(200);
                }
                assertEquals("2", RouterScreenTestBase.tabText(main, R.id.device_count));
            }
        } finally {
            centre.close();
            push.close();
            standIn.stop();
        }
    }
}
