/*
 * Runs the main screen under AppHost, with shadows for the tab classes. It checks how the
 * reload_router_info extra is handled when the screen comes back to the front, and that the device
 * count follows the router. Each test signs in, joins the router's wifi, and starts or launches
 * the app. It then waits with followTo up to the given milliseconds for an activity of that class
 * to reach the front.
 */
package com.qihoo.srouter.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;

import android.app.Activity;
import android.app.Notification;
import android.content.Intent;
import android.os.Bundle;

import com.qihoo.srouter.AppHost;
import com.qihoo.srouter.R;
import com.qihoo.srouter.TabHosting;
import com.qihoo.srouter.util.ActivityUtils;
import com.qihoo.srouter.util.NotificationUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** The main screen under the start command's host, brought back by the app's reload intent. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = {TabHosting.ActivityGroupShadow.class, TabHosting.TabActivityShadow.class,
        TabHosting.TabHostShadow.class, TabHosting.TabSpecShadow.class, TabHosting.LocalActivityManagerShadow.class})
public class MainActivityReloadTest extends RouterScreenTestBase {

    @Test
    public void aStoppedMainScreenBroughtBackWithReloadReloadsTheRouterInfo() throws Exception {
        // Sign-in and wifi are set before the host starts, so the main screen finds both.
        signIn();
        onTheRoutersWifi();
        try (AppHost host = new AppHost()) {
            app.startActivity(new Intent(app, MainActivity.class).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
            MainActivity main = host.followTo(MainActivity.class, 20000);
            assertNotNull(main);
            // Opening About stops the main screen, so the reload below reaches it through a new
            // intent.
            app.startActivity(new Intent(app, AboutActivity.class).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
            assertNotNull(host.followTo(AboutActivity.class, 10000));

            Bundle reload = new Bundle();
            reload.putBoolean("reload_router_info", true);
            // Sends the extra in a new task, the same way the app's reload intent is started.
            ActivityUtils.startNewTaskWithExtras(app, MainActivity.class, reload);
            // The same main screen instance comes back rather than a new one.
            assertEquals(main, host.followTo(MainActivity.class, 10000));
            // onStart saw the reload in the new intent: it reloaded and cleared it.
            assertFalse(main.getIntent().getBooleanExtra("reload_router_info", true));
        }
    }

    @Test
    public void theOpenAppTapOfATransfersNotificationReloadsTheRouterInfo() throws Exception {
        signIn();
        onTheRoutersWifi();
        try (AppHost host = new AppHost()) {
            host.launch();
            // The launch intent is kept so the intent delivered after the tap can be told apart
            // from it.
            Intent launched = host.followTo(MainActivity.class, 20000).getIntent();
            app.startActivity(new Intent(app, AboutActivity.class).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
            assertNotNull(host.followTo(AboutActivity.class, 10000));

            // As the download and upload services build their notifications.
            Notification notification = NotificationUtils.createOpenAppNotification(app,
                    android.R.drawable.stat_sys_download, "finished", "1/1", 100002, Notification.FLAG_AUTO_CANCEL);
            // Firing the notification's content intent stands for the user's tap.
            notification.contentIntent.send();
            Activity front = host.front();
            // Runs the host in 100 ms steps for up to 15 s, until the front activity is the main
            // screen with the extra in its intent. hasExtra still finds the key after its value is
            // set to false.
            for (long end = System.currentTimeMillis() + 15000; System.currentTimeMillis() < end
                    && !(front instanceof MainActivity && front.getIntent().hasExtra("reload_router_info")); ) {
                host.runFor(100);
                front = host.front();
            }
            // The main screen came back with the reload, and its start reloaded and cleared it.
            assertNotSame(launched, front.getIntent());
            // The extra is still present but now false, which is how the screen's start marks it
            // as handled.
            assertFalse(front.getIntent().getBooleanExtra("reload_router_info", true));
        }
    }

    @Test
    public void myWifiPollsTheRouterAgainAndCountsADeviceThatJoined() throws Exception {
        // One device is there before the app starts, so the first count is 1.
        router.addDevice("11:22:33:44:55:66", "phone");
        signIn();
        onTheRoutersWifi();
        try (AppHost host = new AppHost()) {
            host.launch();
            MainActivity main = host.followTo(MainActivity.class, 20000);
            assertNotNull(main);
            runUntilCount(host, main, "1", 20000);
            // No push: only the polls of the router's info see them, each poll seeing one.
            synchronized (router) {
                // Added while holding the router's monitor, so the change cannot interleave with
                // any other code synchronized on the router.
                router.addDevice("aa:bb:cc:dd:ee:ff", "laptop");
            }
            // Only a later poll of the router's info can raise the count to 2.
            runUntilCount(host, main, "2", 15000);
            synchronized (router) {
                router.addDevice("aa:bb:cc:dd:ee:00", "tablet");
            }
            // A third device shows that polling keeps going after the first refresh.
            runUntilCount(host, main, "3", 15000);
        }
    }

    // Runs the host 200 ms at a time until the tab shows the count or time runs out, then asserts,
    // so a timeout fails showing the last count on screen.
    private static void runUntilCount(AppHost host, MainActivity main, String count, long millis)
            throws InterruptedException {
        for (long end = System.currentTimeMillis() + millis;
                !count.equals(tabText(main, R.id.device_count)) && System.currentTimeMillis() < end; ) {
            host.runFor(200);
        }
        assertEquals(count, tabText(main, R.id.device_count));
    }
}
