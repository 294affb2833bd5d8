/*
 * Checks that SelectAccountActivity lists the accounts the app's AccountService holds and returns
 * the one picked. Accounts go into the service with attachAccount through a connected manager. The
 * screen is built with client credential extras, and idleUntil waits for the list adapter to reach
 * the account count. A row click enables mConfirmButton, whose click finishes with
 * RESULT_CODE_PICK_OK and the account under KEY_SELECTED_ACCOUNT. A stop and restart reloads the
 * list and drops the pick.
 */
package com.qihoo360.accounts.core.a;

import static com.qihoo360.accounts.core.a.BuiltinAddAccountActivityTest.connectedManager;
import static com.qihoo360.accounts.core.a.BuiltinAddAccountActivityTest.idleUntil;
import static com.qihoo360.accounts.core.a.BuiltinAddAccountActivityTest.startAccountService;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.content.pm.Signature;
import android.os.Bundle;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.qihoo.srouter.standin.account.UserCentreStandIn;
import com.qihoo360.accounts.QihooAccount;
import com.qihoo360.accounts.QihooAccountManager;
import com.qihoo360.accounts.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class SelectAccountActivityTest {

    private UserCentreStandIn centre;
    private Application app;

    @Before
    public void setUp() throws Exception {
        centre = UserCentreStandIn.start();
        app = RuntimeEnvironment.getApplication();
        // The accounts SDK sends the app's certificate key with its checks; the host has none.
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).signatures =
                new Signature[] {new Signature(UserCentreStandIn.appCertificate())};
    }

    @After
    public void tearDown() {
        centre.close();
    }

    @Test
    public void listsTheStoredAccountsAndReturnsThePickedOne() throws Exception {
        startAccountService(app);
        QihooAccountManager am = connectedManager(app);
        QihooAccount ann = new QihooAccount("ann@example.com", "100001", "q1", "t1", false, new Bundle());
        QihooAccount bob = new QihooAccount("bob@example.com", "100002", "q2", "t2", false, new Bundle());
        // The attach order decides the rows: bob, attached second, is expected at position 1.
        am.attachAccount(ann);
        am.attachAccount(bob);

        Intent intent = new Intent(app, SelectAccountActivity.class)
                .putExtra(SelectAccountActivity.KEY_FROM, "YOUR_CLIENT_FROM")
                .putExtra(SelectAccountActivity.KEY_SECRET_KEY, "YOUR_SIGN_KEY")
                .putExtra(SelectAccountActivity.KEY_CRYPT_KEY, "YOUR_CRYPT_KEY");
        SelectAccountActivity activity = Robolectric.buildActivity(SelectAccountActivity.class, intent).setup().get();
        ListView list = (ListView) activity.findViewById(R.id.select_account_list);
        // The list's rows (a copy of the screen's placeholder layout) carry the same ids.
        View confirm = activity.mConfirmButton;
        // The confirm button starts disabled, before any pick and even before the list has loaded.
        assertFalse(confirm.isEnabled());
        // The adapter is filled asynchronously; a count of 2 shows both attached accounts were
        // read back.
        idleUntil(() -> list.getAdapter() != null && list.getAdapter().getCount() == 2);
        assertEquals(View.VISIBLE, list.getVisibility());

        // Gives the list a size of 480 by 800 before rows are made and clicked.
        list.measure(0, 0);
        list.layout(0, 0, 480, 800);
        View row = list.getAdapter().getView(1, null, list);
        assertEquals("bob@example.com",
                ((TextView) row.findViewById(R.id.select_item_username_textview)).getText().toString());
        // Passes position 1 and id 1 to the list's item click handling, as a tap on that row
        // would.
        list.performItemClick(row, 1, 1);
        assertTrue(confirm.isEnabled());
        confirm.performClick();

        assertTrue(activity.isFinishing());
        ShadowActivity shadow = shadowOf(activity);
        assertEquals(SelectAccountActivity.RESULT_CODE_PICK_OK, shadow.getResultCode());
        assertEquals(bob, shadow.getResultIntent().getParcelableExtra(SelectAccountActivity.KEY_SELECTED_ACCOUNT));
        am.close();
    }

    @Test
    public void aPickIsClearedWhenTheListReloadsOnReturn() throws Exception {
        startAccountService(app);
        QihooAccountManager am = connectedManager(app);
        am.attachAccount(new QihooAccount("ann@example.com", "100001", "q1", "t1", false, new Bundle()));

        Intent intent = new Intent(app, SelectAccountActivity.class)
                .putExtra(SelectAccountActivity.KEY_FROM, "YOUR_CLIENT_FROM")
                .putExtra(SelectAccountActivity.KEY_SECRET_KEY, "YOUR_SIGN_KEY")
                .putExtra(SelectAccountActivity.KEY_CRYPT_KEY, "YOUR_CRYPT_KEY");
        ActivityController<SelectAccountActivity> controller =
                Robolectric.buildActivity(SelectAccountActivity.class, intent).setup();
        SelectAccountActivity activity = controller.get();
        ListView list = (ListView) activity.findViewById(R.id.select_account_list);
        idleUntil(() -> list.getAdapter() != null && list.getAdapter().getCount() == 1);
        // The first adapter is kept so that the later wait can tell when a new one has been set.
        ListAdapter first = list.getAdapter();
        list.performItemClick(first.getView(0, null, list), 0, 0);
        assertTrue(activity.mConfirmButton.isEnabled());

        // The user leaves and comes back: the list is made anew, without the pick.
        controller.pause().stop().restart().start().resume();
        // Waits until the adapter is a different object. A timeout does not fail here, so the
        // disabled-button assertion is what catches a list that never reloaded.
        idleUntil(() -> list.getAdapter() != first);
        assertFalse(activity.mConfirmButton.isEnabled());
        am.close();
    }
}
