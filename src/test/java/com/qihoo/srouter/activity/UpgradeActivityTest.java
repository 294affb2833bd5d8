/*
 * Drives the upgrade screen end to end against standIn, whose router starts on ROM 1.0.0 and
 * offers release 1.1.0 before every test. Each test builds UpgradeActivity through setup() and
 * then waits on view state, because the router's answers arrive asynchronously; a visible
 * main_layout means the offer has loaded. The install tests check the router's own state through
 * UpgradeApi.upgrading and romVersion, not only the screen. The two progress tests share
 * installAndWatch and differ only in how the app reaches the router.
 */
package com.qihoo.srouter.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.TextView;

import com.qihoo.srouter.R;
import com.qihoo.srouter.ex.MessageService;
import com.qihoo.srouter.model.RouterInfo;
import com.qihoo.srouter.standin.RouterState;
import com.qihoo.srouter.standin.UpgradeApi;
import com.qihoo.srouter.util.RSAUtil;
import com.qihoo.srouter.util.RsaEncryptor;

import java.lang.reflect.Field;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ServiceController;

/**
 * The ROM upgrade screen: it asks the router (system/checkUpdate) what it offers on opening, and
 * its button installs that release (system/updateRom).
 */
@RunWith(RobolectricTestRunner.class)
public class UpgradeActivityTest extends RouterScreenTestBase {

    /**
     * Runs before each test, so every test starts one release behind; a test that needs something
     * else, such as the newest-ROM case, overwrites these fields afterwards. It also replaces
     * RSAUtil's private static rsaOperator with an encryptor built on standIn.publicKey(), so
     * whatever RSAUtil encrypts uses the key standIn publishes.
     */
    @Before
    public void setUpRouter() throws Exception {
        standIn.router.romVersion = "1.0.0";
        RouterState.RomRelease rom = new RouterState.RomRelease("1.1.0", "http://downloads.example/rom-1.1.0.bin",
                "md5-110", "Faster Wi-Fi");
        // A fixed release time in milliseconds; theOfferedRomsReleaseDateIsShown formats this same
        // value to build its expected text.
        rom.time = 1400000000000L;
        standIn.router.latestRom = rom;
        // The file and upgrade tasks encrypt with RSAUtil's key too.
        setStatic(RSAUtil.class, "rsaOperator", new RsaEncryptor(standIn.publicKey()));
    }

    @Test
    public void theOfferedRomIsShownAndTheButtonInstallsIt() throws Exception {
        onTheRoutersWifi();
        UpgradeActivity activity = Robolectric.buildActivity(UpgradeActivity.class).setup().get();
        TextView version = (TextView) activity.findViewById(R.id.id_version);
        // The check runs in the background, so the texts are compared only after main_layout turns
        // visible, which marks the offer as loaded.
        waitUntil(() -> activity.findViewById(R.id.main_layout).getVisibility() == View.VISIBLE);
        // The version line is the sos_upgrade_version format filled with the offered release,
        // "1.1.0", not with the router's current 1.0.0.
        assertEquals(activity.getString(R.string.sos_upgrade_version, "1.1.0"), version.getText().toString());
        assertEquals("Faster Wi-Fi", ((TextView) activity.findViewById(R.id.id_release_note)).getText().toString());

        activity.findViewById(R.id.id_upgrade).performClick();
        // Waits on the router's side, so the test goes on only once the install request has
        // reached the router; the hidden button is then the screen's state during the install.
        waitUntil(() -> UpgradeApi.upgrading(standIn.router));
        assertEquals(View.GONE, activity.findViewById(R.id.id_upgrade).getVisibility());
    }

    @Test
    public void theOfferedRomsReleaseDateIsShown() throws Exception {
        onTheRoutersWifi();
        UpgradeActivity activity = Robolectric.buildActivity(UpgradeActivity.class).setup().get();
        TextView date = (TextView) activity.findViewById(R.id.id_release_date);
        waitUntil(() -> activity.findViewById(R.id.main_layout).getVisibility() == View.VISIBLE);
        assertEquals(View.VISIBLE, date.getVisibility());
        // The expected text comes from formatting the same millisecond value with a Simplified
        // Chinese year-month-day pattern, so it uses the default time zone of the machine running
        // the test.
        assertEquals(new SimpleDateFormat("yyyy年MM月dd日", Locale.SIMPLIFIED_CHINESE).format(new Date(1400000000000L)),
                date.getText().toString());
    }

    @Test
    public void theInstallShowsItsProgressUntilTheRouterRestarts() throws Exception {
        installAndWatch(this::onTheRoutersWifi);
    }

    @Test
    public void throughTheCloudTheInstallShowsItsProgressUntilTheRouterRestarts() throws Exception {
        // Reuses installAndWatch with a connect step that only signs in and marks the router
        // current, without onTheRoutersWifi, so the whole install, progress included, must
        // complete through the account.
        installAndWatch(() -> {
            // Signed in, away from the router's Wi-Fi; the router list names a router by its id.
            signIn();
            RouterInfo current = currentRouter();
            // Gives the app's current router the same id as router, so the router list and the
            // requests name the router that standIn runs.
            current.setRouterId(router.routerId);
            app.setRouterInfo(current, false);
        });
    }

    /** With the push service running, installs the offered release and watches its progress to the end. */
    private void installAndWatch(Runnable connect) throws Exception {
        // The push service is bound before connecting and opening the screen. It is destroyed in
        // finally, so a failed assertion cannot leave it running into the next test.
        ServiceController<MessageService> service = bindMessageService();
        try {
            // connect runs after the service is bound, so the connection is in place before the
            // screen asks the router for its offer.
            connect.run();
            UpgradeActivity activity = Robolectric.buildActivity(UpgradeActivity.class).setup().get();
            waitUntil(() -> activity.findViewById(R.id.main_layout).getVisibility() == View.VISIBLE);
            activity.findViewById(R.id.id_upgrade).performClick();
            // The push service polls the router's progress every 5 s until it is done.
            runUntil(() -> activity.progressBar.getProgress() == 100);
            // A progress of 100 is not enough on its own: the text must also have switched to the
            // reboot message, and the router must report the installed release.
            assertEquals(activity.getString(R.string.sos_upgrade_progress_reboot), activity.progressText.getText().toString());
            // "1.1.0" replacing the 1.0.0 set in setUpRouter shows that the install finished on
            // the router, not only on the screen.
            assertEquals("1.1.0", standIn.router.romVersion);
        } finally {
            service.destroy();
        }
    }

    @Test
    public void aRouterOnTheNewestRomSaysSo() throws Exception {
        // Matching the offered 1.1.0 makes the check report nothing newer. This test therefore
        // waits on the result text instead of main_layout, which stays gone.
        standIn.router.romVersion = "1.1.0";
        onTheRoutersWifi();
        UpgradeActivity activity = Robolectric.buildActivity(UpgradeActivity.class).setup().get();
        TextView result = (TextView) activity.findViewById(R.id.check_upgrade_result_text);
        waitUntil(() -> result.getVisibility() == View.VISIBLE);
        assertTrue(result.getText().toString().contains(activity.getString(R.string.rom_upgrade_is_newest)));
        assertEquals(View.GONE, activity.findViewById(R.id.main_layout).getVisibility());
    }

    @Test
    public void aReleaseTheRouterNoLongerOffersIsRefusedAndTheButtonComesBack() throws Exception {
        onTheRoutersWifi();
        UpgradeActivity activity = Robolectric.buildActivity(UpgradeActivity.class).setup().get();
        waitUntil(() -> activity.findViewById(R.id.main_layout).getVisibility() == View.VISIBLE);
        // The md5 is changed while holding the lock of the router object, the same object the
        // waits read. After this, the offer the screen already shows no longer matches what the
        // router offers.
        synchronized (standIn.router) {
            standIn.router.latestRom.md5 = "md5-110-rebuilt";
        }
        activity.findViewById(R.id.id_upgrade).performClick();
        // Checked straight after the click, with no wait: the button hides at once, before the
        // router's refusal arrives.
        assertEquals(View.GONE, activity.findViewById(R.id.id_upgrade).getVisibility());
        // The button comes back only after the refusal, and upgrading then confirms that no
        // install started.
        waitUntil(() -> activity.findViewById(R.id.id_upgrade).getVisibility() == View.VISIBLE);
        assertTrue(!UpgradeApi.upgrading(standIn.router));
    }

    @Test
    public void withoutAKnownRouterNothingIsAsked() throws Exception {
        // There is no onTheRoutersWifi and no signIn here, so the app knows no router. The
        // not-found text is asserted right after setup(), with no wait.
        UpgradeActivity activity = Robolectric.buildActivity(UpgradeActivity.class).setup().get();
        TextView result = (TextView) activity.findViewById(R.id.check_upgrade_result_text);
        assertEquals(View.VISIBLE, result.getVisibility());
        assertEquals(activity.getString(R.string.router_upgrade_router_not_found), result.getText().toString());
    }

    /**
     * Writes a static field by reflection. getDeclaredField finds only fields declared on type
     * itself, setAccessible lets a private field be written, and the null receiver is how
     * Field.set addresses a static field. A wrong name throws NoSuchFieldException and fails the
     * setup.
     */
    private static void setStatic(Class<?> type, String name, Object value) throws Exception {
        Field field = type.getDeclaredField(name);
        field.setAccessible(true);
        field.set(null, value);
    }
}
