/*
 * Drives the login screen against a local user centre and a local cloud, both started before each
 * test and closed after it. The tests cover a known user who reaches the main screen with their
 * router, and a wrong password that shows the SDK's error dialog. They also cover a new
 * registration that goes on in experience mode with no router, and a quick login whose server
 * never answers. Results are read from OnlineManager, RouterPrefs, the dialogs and the next
 * started activity, once idleUntil has run the main looper long enough.
 */
package com.qihoo.srouter.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.Signature;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.qihoo.srouter.ex.cache.RouterPrefs;
import com.qihoo.srouter.standin.StandIn;
import com.qihoo.srouter.standin.account.UserCentreStandIn;
import com.qihoo.srouter.util.OnlineManager;
import com.qihoo360.accounts.QihooAccount;
import com.qihoo360.accounts.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.net.InetAddress;
import java.net.ServerSocket;
import java.time.Duration;
import java.util.function.BooleanSupplier;

@RunWith(RobolectricTestRunner.class)
public class LoginActivityTest {

    private UserCentreStandIn centre;
    private StandIn cloud;

    @Before
    public void setUp() throws Exception {
        centre = UserCentreStandIn.start();
        cloud = StandIn.start();
        // The accounts SDK sends the app's certificate key with its checks; the host has none.
        Application app = RuntimeEnvironment.getApplication();
        // Writes a signature built from the centre's certificate straight into the package info
        // that the package manager shadow hands out.
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).signatures =
                new Signature[] {new Signature(UserCentreStandIn.appCertificate())};
    }

    @After
    public void tearDown() {
        centre.close();
        cloud.stop();
    }

    /**
     * Fills the accounts SDK's login form and taps login. The ids come from the R class imported
     * from the accounts library, while the app's own strings are written with their full name.
     */
    private LoginActivity login(String account, String password) {
        LoginActivity activity = Robolectric.buildActivity(LoginActivity.class).setup().get();
        ((TextView) activity.findViewById(R.id.login_qaet_account)).setText(account);
        ((TextView) activity.findViewById(R.id.login_password)).setText(password);
        activity.findViewById(R.id.login_click).performClick();
        return activity;
    }

    /**
     * Runs the main looper every 20 ms until the condition holds or 15 s have passed. It returns
     * quietly on timeout, so each caller's own assertions report the failure.
     */
    private static void idleUntil(BooleanSupplier done) throws InterruptedException {
        long end = System.currentTimeMillis() + 15000;
        while (!done.getAsBoolean() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
    }

    @Test
    public void knownUserReachesTheRouterList() throws Exception {
        UserCentreStandIn.User ann = centre.addUser("ann@example.com", "Right-pass1", "Ann");
        // Adds Ann to the cloud and binds the router to her cloud qid, so her login finds exactly
        // this router.
        cloud.router.boundQid = cloud.cloud.addAccount(ann.qid, ann.q, ann.t).qid;

        LoginActivity activity = login("ann@example.com", "Right-pass1");
        idleUntil(activity::isFinishing);

        // The router map now holds the bound router under its id.
        assertTrue(OnlineManager.getRouterMap(activity).containsKey(cloud.router.routerId));
        Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
    }

    @Test
    public void wrongPasswordShowsTheErrorNotTheMainScreen() throws Exception {
        centre.addUser("bob@example.com", "Right-pass1", "Bob");

        LoginActivity activity = login("bob@example.com", "wrong-pass1");
        // The error text view exists only in the SDK's error dialog, so this wait skips any
        // progress dialog shown before it.
        idleUntil(() -> ShadowDialog.getLatestDialog() != null
                && ShadowDialog.getLatestDialog().findViewById(R.id.add_accounts_dialog_error_message_text) != null);

        Dialog error = ShadowDialog.getLatestDialog();
        assertEquals("wrong password",
                ((TextView) error.findViewById(R.id.add_accounts_dialog_error_message_text)).getText().toString());
        // The screen stays open and starts no other activity.
        assertFalse(activity.isFinishing());
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
    }

    @Test
    public void newlyRegisteredUserIsKnownToTheCloudAndGoesOnWithNoRouter() throws Exception {
        LoginActivity activity = Robolectric.buildActivity(LoginActivity.class).setup().get();
        // Switches the form to the quick register page.
        activity.findViewById(R.id.login_quick_register).performClick();
        ((TextView) activity.findViewById(R.id.register_qaet_account)).setText("new@example.com");
        ((TextView) activity.findViewById(R.id.register_email_password)).setText("New-pass12");
        activity.findViewById(R.id.register_email_click).performClick();
        idleUntil(activity::isFinishing);

        // The cloud took the new user's session: no "account not valid" alert, and the user, who
        // has no router yet, goes on to the main screen in experience mode.
        String notValid = activity.getString(com.qihoo.srouter.R.string.remote_request_account_not_valid);
        // Checks every dialog shown during the run, not just the last one, for the not-valid
        // alert.
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            assertFalse(texts(dialog.getWindow().getDecorView()).contains(notValid));
        }
        // The signed-in user is the one the centre created.
        assertEquals(centre.user("new@example.com").qid, OnlineManager.getUserInfo(activity).getQid());
        assertTrue(OnlineManager.getRouterMap(activity).isEmpty());
        // With no router, experience mode is switched on.
        assertTrue(RouterPrefs.loadFlagBoolean(activity, "is_experience_mode"));
        Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
    }

    /**
     * Collects the text of every TextView under a view, depth first, one per line.
     */
    private static String texts(View view) {
        StringBuilder out = new StringBuilder();
        if (view instanceof TextView) {
            out.append(((TextView) view).getText()).append('\n');
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            out.append(texts(((ViewGroup) view).getChildAt(i)));
        }
        return out.toString();
    }

    @Test
    public void aQuickLoginThatNeverAnswersClosesItsDialogAfterItsTimeoutAndSaysSo() throws Exception {
        // Closes the centre so its port is free for a socket that accepts connections but never
        // answers.
        centre.close();
        // The user centre takes the connection and never answers.
        try (ServerSocket silent = new ServerSocket(80, 50, InetAddress.getByName(UserCentreStandIn.HOST))) {
            LoginActivity activity = Robolectric.buildActivity(LoginActivity.class).setup().get();
            // Starts a quick login with an account already in hand, skipping the form.
            activity.startAccountLogin(new QihooAccount("ann@example.com", "1", "q", "t", false, (Bundle) null));
            Dialog doing = ShadowDialog.getLatestDialog();
            assertTrue(doing.isShowing());

            // Moves the main looper's clock forward 31 s, past the login's timeout, without
            // waiting in real time.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(31));
            assertFalse(doing.isShowing());
            // The failure is reported through a toast, read with the shared base's helper.
            assertEquals(activity.getString(com.qihoo.srouter.R.string.user_refresh_fail), RouterScreenTestBase.latestToast());
        }
    }
}
