package com.qihoo.srouter.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.qihoo.srouter.R;
import com.qihoo.srouter.RouterApplication;
import com.qihoo.srouter.model.RouterInfo;
import com.qihoo.srouter.provider.ProviderHelper;
import com.qihoo.srouter.standin.RouterState;
import com.qihoo.srouter.standin.StandIn;
import com.qihoo.srouter.standin.UpgradeApi;
import com.qihoo.srouter.util.RSAUtil;
import com.qihoo.srouter.util.RsaEncryptor;
import com.qihoo.srouter.util.RsaHelper;

import java.lang.reflect.Field;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowWifiInfo;

/**
 * The ROM upgrade screen: it asks the router (system/checkUpdate) what it offers on opening, and
 * its button installs that release (system/updateRom).
 */
@RunWith(RobolectricTestRunner.class)
public class UpgradeActivityTest {
    private RouterApplication app;
    private StandIn standIn;

    @Before
    public void setUp() throws Exception {
        app = (RouterApplication) RuntimeEnvironment.getApplication();
        standIn = StandIn.start();
        standIn.router.ticket = "ticket-1";
        standIn.router.romVersion = "1.0.0";
        RouterState.RomRelease rom = new RouterState.RomRelease("1.1.0", "http://downloads.example/rom-1.1.0.bin",
                "md5-110", "Faster Wi-Fi");
        rom.time = 1400000000000L;
        standIn.router.latestRom = rom;
        // Only tests do this: the local key goes out encrypted with the stand-in router's public key.
        setStatic(RsaHelper.class, "encryptor", new RsaEncryptor(standIn.publicKey()));
        setStatic(RSAUtil.class, "rsaOperator", new RsaEncryptor(standIn.publicKey()));
    }

    @After
    public void tearDown() {
        standIn.stop();
    }

    @Test
    public void theOfferedRomIsShownAndTheButtonInstallsIt() throws Exception {
        onTheRoutersWifi();
        UpgradeActivity activity = Robolectric.buildActivity(UpgradeActivity.class).setup().get();
        TextView version = (TextView) activity.findViewById(R.id.id_version);
        waitFor(() -> activity.findViewById(R.id.main_layout).getVisibility() == View.VISIBLE);
        assertEquals(activity.getString(R.string.sos_upgrade_version, "1.1.0"), version.getText().toString());
        assertEquals("Faster Wi-Fi", ((TextView) activity.findViewById(R.id.id_release_note)).getText().toString());

        activity.findViewById(R.id.id_upgrade).performClick();
        waitFor(() -> UpgradeApi.upgrading(standIn.router));
        assertEquals(View.GONE, activity.findViewById(R.id.id_upgrade).getVisibility());
    }

    @Test
    public void aRouterOnTheNewestRomSaysSo() throws Exception {
        standIn.router.romVersion = "1.1.0";
        onTheRoutersWifi();
        UpgradeActivity activity = Robolectric.buildActivity(UpgradeActivity.class).setup().get();
        TextView result = (TextView) activity.findViewById(R.id.check_upgrade_result_text);
        waitFor(() -> result.getVisibility() == View.VISIBLE);
        assertTrue(result.getText().toString().contains(activity.getString(R.string.rom_upgrade_is_newest)));
        assertEquals(View.GONE, activity.findViewById(R.id.main_layout).getVisibility());
    }

    @Test
    public void aReleaseTheRouterNoLongerOffersIsRefusedAndTheButtonComesBack() throws Exception {
        onTheRoutersWifi();
        UpgradeActivity activity = Robolectric.buildActivity(UpgradeActivity.class).setup().get();
        waitFor(() -> activity.findViewById(R.id.main_layout).getVisibility() == View.VISIBLE);
        synchronized (standIn.router) {
            standIn.router.latestRom.md5 = "md5-110-rebuilt";
        }
        activity.findViewById(R.id.id_upgrade).performClick();
        assertEquals(View.GONE, activity.findViewById(R.id.id_upgrade).getVisibility());
        waitFor(() -> activity.findViewById(R.id.id_upgrade).getVisibility() == View.VISIBLE);
        assertTrue(!UpgradeApi.upgrading(standIn.router));
    }

    @Test
    public void withoutAKnownRouterNothingIsAsked() throws Exception {
        UpgradeActivity activity = Robolectric.buildActivity(UpgradeActivity.class).setup().get();
        TextView result = (TextView) activity.findViewById(R.id.check_upgrade_result_text);
        assertEquals(View.VISIBLE, result.getVisibility());
        assertEquals(activity.getString(R.string.router_upgrade_router_not_found), result.getText().toString());
    }

    /**
     * The phone is on the router's Wi-Fi, logged in to it, and the router is the current one.
     */
    private void onTheRoutersWifi() {
        ProviderHelper.updatePref(app, "login_router_bssid", standIn.router.mac);
        ProviderHelper.updatePref(app, "local_manage_token_key", "ticket-1");
        RouterInfo router = new RouterInfo();
        router.setRouterId(standIn.router.routerId);
        router.setName(standIn.router.routerId);
        router.setMac(standIn.router.mac);
        app.setRouterInfo(router, false);
        WifiInfo wifi = ShadowWifiInfo.newInstance();
        shadowOf(wifi).setBSSID(standIn.router.mac);
        shadowOf((WifiManager) app.getSystemService(Context.WIFI_SERVICE)).setConnectionInfo(wifi);
        NetworkInfo connected = ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED);
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_WIFI, connected);
        shadowOf(cm).setActiveNetworkInfo(connected);
    }

    private static void waitFor(BooleanSupplier condition) throws InterruptedException {
        long end = System.currentTimeMillis() + 15000;
        while (!condition.getAsBoolean() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        assertTrue(condition.getAsBoolean());
    }

    private static void setStatic(Class<?> type, String name, Object value) throws Exception {
        Field field = type.getDeclaredField(name);
        field.setAccessible(true);
        field.set(null, value);
    }
}
