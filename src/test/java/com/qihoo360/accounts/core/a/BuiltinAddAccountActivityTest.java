/*
 * Signs in on BuiltinAddAccountActivity against a UserCentreStandIn and checks that the account
 * ends up in the app's AccountService. setUp starts the StandIn with one user and gives the
 * package a signing certificate. Tests bind the service with startAccountService, type into the
 * screen's two fields and click, then read accounts through a manager from connectedManager. Every
 * asynchronous step is waited out with idleUntil, which pumps the main looper. The static helpers
 * are also used by the other account screen tests in this package.
 */
package com.qihoo360.accounts.core.a;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.Signature;
import android.os.Looper;
import android.widget.TextView;

import com.qihoo.srouter.standin.account.UserCentreStandIn;
import com.qihoo360.accounts.IQihooAmListener;
import com.qihoo360.accounts.QihooAccount;
import com.qihoo360.accounts.QihooAccountManager;
import com.qihoo360.accounts.R;
import com.qihoo360.accounts.svc.svc.AccountService;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.util.function.BooleanSupplier;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class BuiltinAddAccountActivityTest {

    /**
     * One instance serves both as the service's start intent in buildService and as the onBind
     * argument, so creation and binding see the same action and sdk_version extra.
     */
    private static final Intent BIND = new Intent("com.qihoo360.accounts.action.START_SERVICE").putExtra("sdk_version", 1);

    private UserCentreStandIn centre;
    private Application app;

    @Before
    public void setUp() throws Exception {
        centre = UserCentreStandIn.start();
        centre.addUser("ann@example.com", "Right-pass1", "Ann");
        app = RuntimeEnvironment.getApplication();
        // The accounts SDK sends the app's certificate key with its checks; the host has none.
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).signatures =
                new Signature[] {new Signature(UserCentreStandIn.appCertificate())};
    }

    @After
    public void tearDown() {
        centre.close();
    }

    /** Starts the app's account service and lets bindService reach it, as Android would. */
    static ServiceController<AccountService> startAccountService(Application app) {
        // Only create() is run. The binder from onBind is registered for the component, so later
        // bindService calls from the manager or a screen reach this instance. A second call builds
        // a new service and replaces the registration, which is how the first test models a
        // restart: an account still listed afterwards did not live only in the first instance.
        ServiceController<AccountService> service = Robolectric.buildService(AccountService.class, BIND).create();
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, AccountService.class),
                service.get().onBind(BIND));
        return service;
    }

    /**
     * The three extras are the client credentials the screen is started with. setup() takes the
     * activity through create, start and resume so its views exist before the fields are filled.
     * Callers wait for the click's outcome with idleUntil.
     */
    private BuiltinAddAccountActivity login(String password) {
        Intent intent = new Intent(app, BuiltinAddAccountActivity.class)
                .putExtra("client_auth_from", "YOUR_CLIENT_FROM")
                .putExtra("client_auth_sign_key", "YOUR_SIGN_KEY")
                .putExtra("client_auth_crypt_key", "YOUR_CRYPT_KEY");
        BuiltinAddAccountActivity activity = Robolectric.buildActivity(BuiltinAddAccountActivity.class, intent).setup().get();
        ((TextView) activity.findViewById(R.id.login_qaet_account)).setText("ann@example.com");
        ((TextView) activity.findViewById(R.id.login_password)).setText(password);
        activity.findViewById(R.id.login_click).performClick();
        return activity;
    }

    static void idleUntil(BooleanSupplier done) throws InterruptedException {
        idleUntil(done, 10000);
    }

    static void idleUntil(BooleanSupplier done, long millis) throws InterruptedException {
        // Alternates running what is due on the main looper with 20 ms sleeps, so other threads
        // get time to post results. It returns on timeout without failing, so callers assert
        // afterwards; with a condition that is always false it is simply a timed pump.
        long end = System.currentTimeMillis() + millis;
        while (!done.getAsBoolean() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
    }

    /** An account manager of the app, once its service has connected. */
    static QihooAccountManager connectedManager(Application app) throws InterruptedException {
        // A one-element array, because the anonymous listener can only capture effectively final
        // locals; onServiceConnected sets it on the looper idleUntil pumps. Disconnect and error
        // are ignored, so either one just runs the wait out to 10 s and returns an unconnected
        // manager.
        final boolean[] connected = {false};
        QihooAccountManager am = new QihooAccountManager(app, new IQihooAmListener() {
            @Override
            public void onServiceConnected() {
                connected[0] = true;
            }

            @Override
            public void onServiceDisconnected() {
            }

            @Override
            public void onServiceError(int errCode) {
            }
        }, Looper.getMainLooper(), "YOUR_APP_NAME", "YOUR_APP_KEY", "YOUR_APP_SECRET");
        idleUntil(() -> connected[0]);
        return am;
    }

    @Test
    public void signedInAccountIsKeptByTheAccountServiceAcrossARestart() throws Exception {
        startAccountService(app);
        BuiltinAddAccountActivity activity = login("Right-pass1");
        idleUntil(activity::isFinishing);
        assertTrue(activity.isFinishing());

        // A second service instance replaces the first, and a new manager binds to it.
        startAccountService(app);
        QihooAccountManager am = connectedManager(app);

        UserCentreStandIn.User ann = centre.user("ann@example.com");
        QihooAccount[] accounts = am.getAccounts();
        assertArrayEquals(new QihooAccount[] {new QihooAccount("ann@example.com", ann.qid, null, null, false, (String) null)}, accounts);
        assertEquals(ann.q, accounts[0].mQ);
        assertEquals("ann", accounts[0].getUserName());
        am.close();
    }

    @Test
    public void wrongPasswordShowsTheUserCentresMessage() throws Exception {
        BuiltinAddAccountActivity activity = login("wrong-pass1");
        // Waits until the latest dialog is one that has the error text view, not merely any
        // dialog.
        idleUntil(() -> ShadowDialog.getLatestDialog() != null
                && ShadowDialog.getLatestDialog().findViewById(R.id.add_accounts_dialog_error_message_text) != null);

        Dialog error = ShadowDialog.getLatestDialog();
        assertEquals("wrong password",
                ((TextView) error.findViewById(R.id.add_accounts_dialog_error_message_text)).getText().toString());
        assertFalse(activity.isFinishing());
    }

    @Test
    public void theManagersAddAccountOpensThisScreenAndItsSignInIsStored() throws Exception {
        startAccountService(app);
        QihooAccountManager am = connectedManager(app);

        // With all-null arguments the built-in screen is chosen. The started activity is only
        // recorded, so the test builds it from the recorded intent and gives it 500 ms of looper
        // time before typing.
        am.addAccount(null, null, null, null);
        Intent started = shadowOf(app).getNextStartedActivity();
        assertEquals(BuiltinAddAccountActivity.class.getName(), started.getComponent().getClassName());
        BuiltinAddAccountActivity activity = Robolectric.buildActivity(BuiltinAddAccountActivity.class, started).setup().get();
        idleUntil(() -> false, 500);
        ((TextView) activity.findViewById(R.id.login_qaet_account)).setText("ann@example.com");
        ((TextView) activity.findViewById(R.id.login_password)).setText("Right-pass1");
        activity.findViewById(R.id.login_click).performClick();
        idleUntil(activity::isFinishing);

        assertTrue(activity.isFinishing());
        UserCentreStandIn.User ann = centre.user("ann@example.com");
        assertArrayEquals(new QihooAccount[] {new QihooAccount("ann@example.com", ann.qid, null, null, false, (String) null)},
                am.getAccounts());
        am.close();
    }
}
