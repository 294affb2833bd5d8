/*
 * Base class for the Wi-Fi screen tests. Before each test it signs in and makes a fresh RouterInfo
 * for router current and online. It then saves the router's BSSID and management ticket as the
 * logged-in router and connects the phone to the 2.4G BSSID. Subclasses open screens with open,
 * act on views by id, and use settle, which returns only once the awaited state holds and the main
 * looper has drained what it posted.
 */
package com.qihoo.srouter.activity;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.qihoo.srouter.model.RouterInfo;
import com.qihoo.srouter.provider.ProviderHelper;

import java.util.function.BooleanSupplier;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowWifiInfo;

/**
 * The Wi-Fi screens against the router stand-in: the user is signed in, the router is bound to the
 * account and current, and the phone is on the router's 2.4G Wi-Fi, logged in to it.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class WifiScreenTest extends RouterScreenTestBase {
    /** The stand-in router's 2.4G BSSID (its MAC) and its 5G BSSID. */
    static final String BSSID_24G = "d0:ae:ec:96:00:00";
    static final String BSSID_5G = "d0:ae:ec:96:00:02";

    /** The router is current and online, and the phone logged in to it on its 2.4G Wi-Fi. */
    @Before
    public void onTheRouters24gWifi() {
        signIn();
        RouterInfo current = new RouterInfo();
        current.setRouterId(router.routerId);
        current.setMac(router.mac);
        current.setOnline(1);
        app.setRouterInfo(current, false);
        // The saved login BSSID is router.mac, the address BSSID_24G holds, so the phone joined
        // below is on the router's Wi-Fi logged in with router.ticket.
        ProviderHelper.updatePref(app, "login_router_bssid", router.mac);
        ProviderHelper.updatePref(app, "local_manage_token_key", router.ticket);
        // -1 means no saved network. WifiSettingTest reconnects with a real id when it needs the
        // phone's saved network.
        connectTo(BSSID_24G, -1);
    }

    /**
     * The phone's Wi-Fi is connected to bssid, as the saved network networkId (-1: none).
     */
    void connectTo(String bssid, int networkId) {
        WifiInfo wifi = ShadowWifiInfo.newInstance();
        shadowOf(wifi).setBSSID(bssid);
        shadowOf(wifi).setNetworkId(networkId);
        // Sets both WifiManager's connection info and ConnectivityManager's Wi-Fi and active
        // network, so code that checks either service sees a connected Wi-Fi on the given BSSID.
        shadowOf((WifiManager) app.getSystemService(Context.WIFI_SERVICE)).setConnectionInfo(wifi);
        NetworkInfo connected = ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED);
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_WIFI, connected);
        shadowOf(cm).setActiveNetworkInfo(connected);
    }

    <T extends Activity> T open(Class<T> screen) {
        return open(screen, new Intent(app, screen));
    }

    <T extends Activity> T open(Class<T> screen, Intent intent) {
        // setup() takes the activity through create, start and resume and makes it visible, so
        // views are laid out and whatever those callbacks start has begun before the activity is
        // returned.
        return Robolectric.buildActivity(screen, intent).setup().get();
    }

    /**
     * Runs the main looper until done holds, then once more for what done's change posted.
     */
    static void settle(BooleanSupplier done) throws InterruptedException {
        waitUntil(done);
        // idle runs what is already queued on the main looper, such as view updates posted when
        // the awaited change happened, so assertions right after settle see them.
        shadowOf(Looper.getMainLooper()).idle();
    }

    static void click(Activity screen, int id) {
        screen.findViewById(id).performClick();
    }

    static String text(Activity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    static boolean shown(Activity screen, int id) {
        return screen.findViewById(id).getVisibility() == View.VISIBLE;
    }
}
