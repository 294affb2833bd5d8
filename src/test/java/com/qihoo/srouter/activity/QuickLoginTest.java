/*
 * Runs the whole app through AppHost, using the TabHosting shadows, against a StandIn router and a
 * UserCentreStandIn account service. Both services are started fresh for each test and closed
 * after the host. The one test signs in through the welcome guide and the login screen. It then
 * restarts and signs out from the settings menu, and checks that the login screen now offers the
 * saved account as a quick login. Finally it checks that both the quick login and a later cold
 * start end on MainActivity with that account's qid.
 */
package com.qihoo.srouter.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.app.Activity;
import android.app.TabActivity;
import android.view.View;
import android.widget.TextView;

import com.qihoo.srouter.AppHost;
import com.qihoo.srouter.R;
import com.qihoo.srouter.TabHosting;
import com.qihoo.srouter.standin.StandIn;
import com.qihoo.srouter.standin.account.UserCentreStandIn;
import com.qihoo.srouter.util.OnlineManager;
import com.qihoo.srouter.util.RSAUtil;
import com.qihoo.srouter.util.RsaEncryptor;
import com.qihoo.srouter.util.RsaHelper;

import java.lang.reflect.Field;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

/** The saved account from the sign-in to the quick-login page after a sign-out, from the launcher. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = {TabHosting.ActivityGroupShadow.class, TabHosting.TabActivityShadow.class,
        TabHosting.TabHostShadow.class, TabHosting.TabSpecShadow.class, TabHosting.LocalActivityManagerShadow.class})
public class QuickLoginTest {

    // These three are created in setUp and closed in tearDown, so every test gets its own router,
    // account service and app host.
    private StandIn standIn;
    private UserCentreStandIn centre;
    private AppHost host;

    @Before
    public void setUp() throws Exception {
        standIn = StandIn.start();
        centre = UserCentreStandIn.start();
        // Only tests do this: the app encrypts for the router with the stand-in router's key.
        for (Field key : new Field[] {RsaHelper.class.getDeclaredField("encryptor"),
                RSAUtil.class.getDeclaredField("rsaOperator")}) {
            key.setAccessible(true);
            key.set(null, new RsaEncryptor(standIn.publicKey()));
        }
        host = new AppHost();
    }

    @After
    public void tearDown() {
        // The host is closed first, so no screen is still sending requests while the services it
        // talks to stop.
        host.close();
        centre.close();
        standIn.stop();
    }

    @Test
    public void afterASignOutTheSavedAccountSignsInFromTheQuickLoginPage() throws Exception {
        UserCentreStandIn.User ann = centre.addUser("ann@example.com", "Right-pass1", "Ann");
        // Binding the router to the new user's qid means the sign-in finds a router already bound
        // to the account.
        standIn.router.boundQid = ann.qid;

        // Sign in through the welcome guide.
        host.launch();
        Activity screen = host.follow(4000, 60000);
        screen.findViewById(R.id.id_upgrade_yet_btn).performClick();
        LoginActivity login = host.followTo(LoginActivity.class, 10000);
        host.runFor(1000);
        ((TextView) login.findViewById(com.qihoo360.accounts.R.id.login_qaet_account)).setText(ann.account);
        ((TextView) login.findViewById(com.qihoo360.accounts.R.id.login_password)).setText("Right-pass1");
        login.findViewById(com.qihoo360.accounts.R.id.login_click).performClick();
        assertNotNull(host.followTo(MainActivity.class, 30000));

        // Start again, then sign out from the menu.
        host.finishAll();
        host.launch();
        MainActivity main = host.followTo(MainActivity.class, 30000);
        host.runFor(1000);
        ((TabActivity) main).getCurrentActivity().findViewById(R.id.id_slide_menu_btn).performClick();
        SettingActivity setting = host.followTo(SettingActivity.class, 10000);
        host.runFor(500);
        setting.findViewById(R.id.id_menu_account_manage).performClick();
        // Confirming the dialog signs out, after which the app returns to the welcome screen
        // followed on the next line.
        ShadowDialog.getLatestDialog().findViewById(R.id.id_alert_dialog_positive_btn).performClick();
        screen = host.follow(3000, 30000);
        screen.findViewById(R.id.id_upgrade_yet_btn).performClick();
        login = host.followTo(LoginActivity.class, 10000);
        host.runFor(500);

        // The quick-login panel is shown only because the earlier sign-in left the account saved,
        // and the name shown must be that account.
        assertEquals(View.VISIBLE, login.findViewById(R.id.id_quick_login_view).getVisibility());
        assertEquals(ann.account, ((TextView) login.findViewById(R.id.id_quick_login_name)).getText().toString());
        login.findViewById(R.id.id_quick_login_btn).performClick();
        main = host.followTo(MainActivity.class, 30000);
        assertNotNull(main);
        // The qid check ties the user saved after the quick login to the same account that signed
        // in first.
        assertEquals(ann.qid, OnlineManager.getUserInfo(main).getQid());

        // The next start signs the quick-login account in again from the account service.
        host.finishAll();
        host.launch();
        main = host.followTo(MainActivity.class, 30000);
        assertNotNull(main);
        assertEquals(ann.qid, OnlineManager.getUserInfo(main).getQid());
    }
}
