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

import com.qihoo.srouter.RouterApplication;
import com.qihoo.srouter.diagnosis.DiagnoseController;
import com.qihoo.srouter.diagnosis.DiagnosisItem;
import com.qihoo.srouter.model.RouterInfo;
import com.qihoo.srouter.provider.ProviderHelper;
import com.qihoo.srouter.standin.StandIn;
import com.qihoo.srouter.util.RsaEncryptor;
import com.qihoo.srouter.util.RsaHelper;

import java.lang.reflect.Field;
import java.time.Duration;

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
 * The diagnosis job: the app's controller asks the router stand-in (router/diagnose), the
 * DiagnosisActivity lists what needs optimizing, and optimizing (router/optimize) fixes it.
 */
@RunWith(RobolectricTestRunner.class)
public class DiagnosisActivityTest {
    private RouterApplication app;
    private StandIn standIn;

    @Before
    public void setUp() throws Exception {
        app = (RouterApplication) RuntimeEnvironment.getApplication();
        standIn = StandIn.start();
        Field encryptor = RsaHelper.class.getDeclaredField("encryptor");
        encryptor.setAccessible(true);
        encryptor.set(null, new RsaEncryptor(standIn.publicKey()));
        onTheRoutersWifi("ticket-1");
    }

    @After
    public void tearDown() {
        standIn.stop();
    }

    @Test
    public void busyCpuIsListedAndOptimizedThroughTheRouter() throws Exception {
        standIn.router.cpuUsage = 0.95;
        DiagnoseController controller = app.routerManager;
        controller.startDiagnosis(null);
        runUntil(() -> controller.getItems().get(controller.getItems().size() - 1).state != DiagnosisItem.STATE_IDLE);

        DiagnosisItem cpu = controller.getItems().get(0);
        assertEquals(16, cpu.diagnosisId);
        assertEquals(DiagnosisItem.STATE_PASSED, cpu.state);
        assertTrue(controller.getScore() < 100);

        DiagnosisActivity activity = Robolectric.buildActivity(DiagnosisActivity.class).setup().get();
        runFor(200);
        assertEquals(1, activity.optimizeAdapter.getCount());

        controller.selectProblemItems();
        controller.startOptimize();
        runUntil(() -> cpu.state == DiagnosisItem.STATE_FAILED);
        assertTrue(standIn.router.cpuUsage <= 0.5);
        assertTrue(controller.hasOptimized() || controller.getProblemCount() == 0);
    }

    private interface Condition {
        boolean met();
    }

    /** Runs the main looper (its 1 s steps included) until the condition holds. */
    private static void runUntil(Condition condition) throws InterruptedException {
        long end = System.currentTimeMillis() + 20000;
        while (!condition.met() && System.currentTimeMillis() < end) {
            runFor(100);
            Thread.sleep(20);
        }
        assertTrue(condition.met());
    }

    private static void runFor(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    private void onTheRoutersWifi(String ticket) {
        RouterInfo router = new RouterInfo();
        router.setRouterId(standIn.router.routerId);
        router.setMac(standIn.router.mac);
        ProviderHelper.updatePref(app, "login_router_bssid", standIn.router.mac);
        standIn.router.ticket = ticket;
        ProviderHelper.updatePref(app, "local_manage_token_key", ticket);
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
}
