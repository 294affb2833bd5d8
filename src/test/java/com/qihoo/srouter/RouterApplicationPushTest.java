package com.qihoo.srouter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.IBinder;
import android.os.Looper;

import com.qihoo.srouter.ex.MessageService;
import com.qihoo.srouter.model.RouterInfo;
import com.qihoo.srouter.provider.ProviderHelper;
import com.qihoo.srouter.standin.RouterState;
import com.qihoo.srouter.standin.push.PushStandIn;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowWifiInfo;

@RunWith(RobolectricTestRunner.class)
public class RouterApplicationPushTest {
    // A 360 router's MAC (AppUtils.is360Wifi range, even channel) and the local management ticket.
    private static final String MAC = "d0:ae:ec:96:00:00";
    private static final String TICKET = "0123456789abcdef0123456789abcdef";

    @Test
    public void newDeviceMessageFromTheLocalPushServerReachesAListenerOfTheApp() throws Exception {
        RouterApplication app = (RouterApplication) RuntimeEnvironment.getApplication();
        // onCreate started the service by its action and bound it.
        Intent started = null;
        // The last start carrying the message service's action is kept; other started services are
        // ignored.
        for (Intent intent : shadowOf(app).getAllStartedServices()) {
            if ("com.qihoo.srouter.action.MESSAGE_SERVICE".equals(intent.getAction())) {
                started = intent;
            }
        }
        assertNotNull(started);
        // The action has to resolve to MessageService through the manifest, not merely appear on
        // an intent.
        assertEquals(MessageService.class.getName(),
                app.getPackageManager().resolveService(started, 0).serviceInfo.name);
        // Logged in before the service is built, so the service finds the ticket and the Wi-Fi
        // when it is created.
        loginLocallyOnTheRoutersWifi(app);

        RouterState standInRouter = new RouterState("r1", MAC);
        standInRouter.ticket = TICKET;
        try (PushStandIn push = PushStandIn.start(standInRouter)) {
            ServiceController<MessageService> controller =
                    Robolectric.buildService(MessageService.class, started).create();
            try {
                // The binder comes straight from the instance built here, so the app talks to this
                // service.
                IBinder binder = controller.get().onBind(started);
                for (ServiceConnection connection : shadowOf(app).getBoundServiceConnections()) {
                    // Only the app's RouterServiceConnection gets the binder; other bound
                    // connections are left alone.
                    if (connection instanceof RouterServiceConnection) {
                        connection.onServiceConnected(
                                new ComponentName(app, MessageService.class), binder);
                    }
                }
                List<String> received = new CopyOnWriteArrayList<>();
                // Collects every message the app passes on, in a list the test can read while it
                // is being filled.
                app.addListener(received::add);
                // The router's Wi-Fi permit status 1: a new device is reported, not asked about.
                RouterInfo router = new RouterInfo();
                router.setRouterId("r1");
                router.setMac(MAC);
                router.setWiflyStatus(1);
                // Synced to the service, which starts the local push client on a valid local login.
                app.setRouterInfo(router, true);

                assertTrue(push.awaitUser(TICKET, 10000));
                String message = "{\"type\":1,\"mac\":\"" + MAC + "\",\"ssid\":\"Home\",\"mid\":\"m1\","
                        + "\"data\":{\"mac\":\"aa:bb:cc:dd:ee:ff\",\"name\":\"phone\"}}";
                // The send reaches one session: the client logged in with the ticket.
                assertEquals(1, push.send(TICKET, message));
                long end = System.currentTimeMillis() + 10000;
                while (!received.contains(message) && System.currentTimeMillis() < end) {
                    // The main looper is idled each round so that work the app posts to it runs;
                    // the wait ends once the message arrived or after 10 s.
                    shadowOf(Looper.getMainLooper()).idle();
                    Thread.sleep(50);
                }
                // Once, beside the router's channel grades (type 9) that open the channel.
                assertEquals(1, Collections.frequency(received, message));
            } finally {
                controller.destroy();
            }
        }
    }

    /** The ticket and router are stored, and the phone is on that router's Wi-Fi, in front. */
    static void loginLocallyOnTheRoutersWifi(Context app) {
        // Shared with the services test: the stored BSSID and the connected Wi-Fi's BSSID are both
        // MAC, so the phone is on the logged-in router.
        ProviderHelper.updatePref(app, "login_router_bssid", MAC);
        ProviderHelper.updatePref(app, "local_manage_token_key", TICKET);
        WifiInfo wifi = ShadowWifiInfo.newInstance();
        shadowOf(wifi).setBSSID(MAC);
        shadowOf((WifiManager) app.getSystemService(Context.WIFI_SERVICE)).setConnectionInfo(wifi);
        NetworkInfo connected = ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED);
        ConnectivityManager cm =
                (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        // Wi-Fi is set as both the connected network and the active one.
        shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_WIFI, connected);
        shadowOf(cm).setActiveNetworkInfo(connected);
        ActivityManager.RunningTaskInfo task = new ActivityManager.RunningTaskInfo();
        // Only the top activity is set, naming MainActivity by class name, so the app counts as in
        // front without any screen being opened.
        task.topActivity = new ComponentName(app, "com.qihoo.srouter.activity.MainActivity");
        ActivityManager am = (ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE);
        // Under AppHost the next step overwrites this entry with the host's own report, which
        // shows the launcher until a screen opens.
        shadowOf(am).setTasks(Arrays.asList(task));
    }
}
