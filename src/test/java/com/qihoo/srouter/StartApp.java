/*
 * Serves both as a runnable entry point and as shared setup. The start test boots the servers,
 * sets up the demo user, two router devices and a Wi-Fi scan result, then launches the app twice
 * through AppHost with a sign-in in between, printing each screen it reaches. addDemoUser,
 * scanFinds, ACCOUNT and PASSWORD are also used by ScreenWalkTest. stderr is filtered while the
 * test runs and restored in finally after the servers stop.
 */
package com.qihoo.srouter;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.net.wifi.WifiManager;
import android.widget.TextView;

import com.qihoo.srouter.activity.LoginActivity;
import com.qihoo.srouter.standin.CloudState;
import com.qihoo.srouter.standin.RouterState;
import com.qihoo.srouter.standin.StandIn;
import com.qihoo.srouter.standin.account.UserCentreStandIn;
import com.qihoo.srouter.standin.push.PushStandIn;
import com.qihoo.srouter.util.RSAUtil;
import com.qihoo.srouter.util.RsaEncryptor;
import com.qihoo.srouter.util.RsaHelper;

import java.io.ByteArrayOutputStream;
import java.io.OutputStream;
import java.io.PrintStream;
import java.lang.reflect.Field;
import java.util.Collections;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.annotation.experimental.LazyApplication.LazyLoad;
import org.robolectric.shadows.ShadowScanResult;

/**
 * The README's start command, {@code mvn -q test -Dtest=StartApp}: starts the stand-ins (router
 * and cloud, push, user centre with a demo user bound to the stand-in router), starts the app
 * through its launcher and prints the screen it reaches; then signs the demo user in through the
 * app, starts the app again and prints the screen it reaches now.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = {TabHosting.ActivityGroupShadow.class, TabHosting.TabActivityShadow.class,
        TabHosting.TabHostShadow.class, TabHosting.TabSpecShadow.class, TabHosting.LocalActivityManagerShadow.class,
        AppHost.ServiceStarts.class})
// The application is created by the host, which runs its services from then on.
@LazyApplication(LazyLoad.ON)
public class StartApp {
    // Credentials that the user centre accepts once addDemoUser has run; both tests type them into
    // the login form.
    static final String ACCOUNT = "demo@example.com";
    static final String PASSWORD = "demo123456";

    @Test
    public void start() throws Exception {
        // Robolectric reports every broadcast's receivers on stderr; those lines are left out.
        final PrintStream err = System.err;
        // Bytes are buffered up to each newline, and the whole line is dropped if it starts with
        // "Intent = "; otherwise it goes to the saved stderr. Autoflush is on, so each println
        // reaches the buffer at once.
        System.setErr(new PrintStream(new OutputStream() {
            private final ByteArrayOutputStream line = new ByteArrayOutputStream();

            @Override
            public void write(int b) {
                line.write(b);
                if (b == '\n') {
                    if (!line.toString().startsWith("Intent = ")) {
                        err.print(line.toString());
                    }
                    line.reset();
                }
            }
        }, true));
        StandIn standIn = StandIn.start();
        PushStandIn push = PushStandIn.start(standIn.router);
        UserCentreStandIn centre = UserCentreStandIn.start();
        try {
            addDemoUser(standIn, centre);
            RouterState router = standIn.router;
            // The line's top speed, as the router measured it.
            router.maxSpeed = 3L * 1024 * 1024;
            router.addDevice("11:22:33:44:55:66", "phone").downSpeed = 2048;
            router.addDevice("11:22:33:44:55:77", "laptop").upSpeed = 1024;
            System.out.println("stand-ins: router " + StandIn.LAN_HOST + ", cloud " + StandIn.CLOUD_HOST + ", push "
                    + PushStandIn.HOST + ", user centre " + UserCentreStandIn.HOST + " (user " + ACCOUNT + " / "
                    + PASSWORD + ", bound to " + router.routerId + ")");

            // With LazyApplication on, the application is created by AppHost, so scanFinds, which
            // reads its WifiManager, must follow this line.
            AppHost host = new AppHost();
            scanFinds(router);

            System.out.println("# First start: no signed-in user");
            host.launch();
            Activity screen = host.follow(4000, 60000);
            System.out.println(host.describe(screen));

            System.out.println("# Sign-in of " + ACCOUNT + " through the app");
            screen = signIn(host, screen);
            System.out.println(host.describe(screen));

            System.out.println("# Next start: " + ACCOUNT + " is signed in");
            // Every activity of the first run is finished, so the second launch starts again from
            // the launcher.
            host.finishAll();
            host.launch();
            screen = host.follow(6000, 60000);
            System.out.println(host.describe(screen));
        } finally {
            centre.close();
            push.close();
            standIn.stop();
            // stderr is restored last, so the servers' shutdown output still passes through the
            // filter.
            System.setErr(err);
        }
    }

    /**
     * Adds the demo user to the user centre and the cloud, binds the stand-in router to it and
     * gives the app the router's public key.
     */
    static void addDemoUser(StandIn standIn, UserCentreStandIn centre) throws Exception {
        // The user centre issues the qid and the Q and T session values that the cloud account
        // below is keyed by.
        UserCentreStandIn.User user = centre.addUser(ACCOUNT, PASSWORD, "Demo");
        // The cloud knows the user by the session (Q, T) the user centre gives at sign-in.
        CloudState.Account account = standIn.cloud.addAccount(user.qid, user.q, user.t);
        account.username = user.username;
        // Binds the router to the same qid the cloud account carries.
        standIn.router.boundQid = user.qid;
        // The app encrypts for the router with the key built into it; the stand-in router has a
        // key pair of its own, so the app is given its public key.
        for (Field key : new Field[] {RsaHelper.class.getDeclaredField("encryptor"),
                RSAUtil.class.getDeclaredField("rsaOperator")}) {
            key.setAccessible(true);
            key.set(null, new RsaEncryptor(standIn.publicKey()));
        }
    }

    /**
     * The phone sees the stand-in router's 2.4G Wi-Fi when it scans (its BSSID is the router's
     * MAC + 1). Called once the host has created the application.
     */
    static void scanFinds(RouterState router) {
        // Keeps all but the last character of the MAC and replaces that hex digit with itself OR
        // 1: a MAC ending in "c" gives a BSSID ending in "d", while one ending in "d" keeps "d".
        // Integer.toHexString writes the digit in lower case.
        String bssid = router.mac.substring(0, router.mac.length() - 1)
                + Integer.toHexString(Integer.parseInt(router.mac.substring(router.mac.length() - 1), 16) | 1);
        WifiManager wifi = (WifiManager) RuntimeEnvironment.getApplication().getSystemService(Context.WIFI_SERVICE);
        // After this, getScanResults on the WifiManager returns only this network, with WPA2
        // capabilities, a level of -50 and a frequency of 2437.
        shadowOf(wifi).setScanResults(Collections.singletonList(
                ShadowScanResult.newInstance(router.ssid2g, bssid, "[WPA2-PSK-CCMP][ESS]", -50, 2437)));
    }

    /** Signs in through the app's screens: the guide's sign-in button, then the login form. */
    private static Activity signIn(AppHost host, Activity screen) throws InterruptedException {
        // A start that already shows the login screen skips the guide.
        if (!(screen instanceof LoginActivity)) {
            // Unlike ScreenWalkTest's touches, performClick does not need the button to be shown
            // or laid out.
            screen.findViewById(R.id.id_upgrade_yet_btn).performClick();
            screen = host.followTo(LoginActivity.class, 10000);
        }
        // A person reads the screen before typing; meanwhile its account manager connects, which
        // keeps the signed-in account.
        host.runFor(1000);
        ((TextView) screen.findViewById(com.qihoo360.accounts.R.id.login_qaet_account)).setText(ACCOUNT);
        ((TextView) screen.findViewById(com.qihoo360.accounts.R.id.login_password)).setText(PASSWORD);
        screen.findViewById(com.qihoo360.accounts.R.id.login_click).performClick();
        // follow waits for whichever screen the sign-in leads to and returns it for printing.
        return host.follow(6000, 60000);
    }
}
