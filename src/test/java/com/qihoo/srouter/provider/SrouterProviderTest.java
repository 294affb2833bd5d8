/*
 * Checks that prefs written through ProviderHelper.updatePref come back through queryPref, and
 * that some account resource ids keep fixed values.
 */
package com.qihoo.srouter.provider;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Context;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class SrouterProviderTest {

    @Test
    public void storesAndReturnsPrefThroughTheResolver() {
        Context context = RuntimeEnvironment.getApplication();
        assertTrue(ProviderHelper.updatePref(context, "login_router_bssid", "aa:bb"));
        // Writing the same key again also succeeds and replaces the value; the query returns the
        // latest value.
        assertTrue(ProviderHelper.updatePref(context, "login_router_bssid", "cc:dd"));
        assertEquals("cc:dd", ProviderHelper.queryPref(context, "login_router_bssid"));
    }

    @Test
    public void accountsIdsKeepTheirFixedValues() {
        // The account library's layout id and the app's id for the same layout must be equal.
        assertEquals(com.qihoo360.accounts.R.layout.qihoo_accounts_add_account_activity,
                com.qihoo.srouter.R.layout.qihoo_accounts_add_account_activity);
        assertEquals(0x7f0201c4, com.qihoo.srouter.R.drawable.qihoo_accounts_dialog_logining);
    }
}
