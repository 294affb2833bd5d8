/*
 * Before each test the screen is opened on the router's Wi-Fi. submit fills the three fields and
 * clicks confirm, and every outcome is read from the latest toast. An accepted change sets the
 * router's admin password and keeps the router's ticket under local_manage_token_key. Refused
 * changes leave the password at "admin".
 */
package com.qihoo.srouter.activity;

import static org.junit.Assert.assertEquals;

import android.widget.EditText;

import com.qihoo.srouter.R;
import com.qihoo.srouter.provider.ProviderHelper;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class UpdateAdminPwdTest extends RouterScreenTestBase {

    /**
     * Rebuilt by openTheScreen before every test, so no field text carries over between tests.
     */
    UpdateAdminPwd screen;

    @Before
    public void openTheScreen() {
        onTheRoutersWifi();
        screen = Robolectric.buildActivity(UpdateAdminPwd.class).setup().get();
    }

    @Test
    public void theNewPasswordReachesTheRouterAndItsNewLoginIsKept() throws Exception {
        submit("admin", "N3w-Pass!", "N3w-Pass!");
        // The change is sent to the router in the background, so the test waits for the success
        // toast.
        waitUntil(() -> screen.getString(R.string.update_admin_pwd_success).equals(latestToast()));
        assertEquals("N3w-Pass!", router.adminPassword);
        // The ticket the router holds after the change is what the screen stores as the local
        // token.
        assertEquals(router.ticket, ProviderHelper.queryPref(app, "local_manage_token_key"));
        // The new password field is emptied after success.
        assertEquals("", screen.newPwdInput.getText().toString());
    }

    @Test
    public void aWrongCurrentPasswordIsReported() throws Exception {
        submit("nimda", "N3w-Pass!", "N3w-Pass!");
        // The old password is checked by the router, not by the screen, so this too waits for the
        // toast.
        waitUntil(() -> screen.getString(R.string.update_admin_old_pwd_error_msg).equals(latestToast()));
        assertEquals("admin", router.adminPassword);
    }

    @Test
    public void theRulesStopAChangeBeforeItIsSent() {
        // Each case breaks a single rule. "short" (5 characters) and "seventeen-chars!!" (17) are
        // refused for length, while "N3w-Pass!" (9) is accepted.
        assertRefused("", "N3w-Pass!", "N3w-Pass!", R.string.update_admin_pwd_oldpwd_blank);
        assertRefused("admin", "", "", R.string.update_admin_pwd_newpwd_blank);
        assertRefused("admin", "short", "short", R.string.update_admin_pwd_newpwd_length_error);
        assertRefused("admin", "seventeen-chars!!", "seventeen-chars!!", R.string.update_admin_pwd_newpwd_length_error);
        assertRefused("admin", "has space", "has space", R.string.update_admin_pwd_has_spec_char);
        assertRefused("admin", "N3w-Pass!", "", R.string.update_admin_pwd_confirmpwd_blank);
        assertRefused("admin", "N3w-Pass!", "N3w-Pass?", R.string.update_admin_pwd_confirmpwd_error);
        // "admin1234" is 9 characters, so only the same-as-old rule applies; "admin" would break
        // the length rule too.
        assertRefused("admin1234", "admin1234", "admin1234", R.string.update_admin_pwd_newpwd_oldpwd_same);
        // The router still has "admin", so no refused submission reached it.
        assertEquals("admin", router.adminPassword);
    }

    private void assertRefused(String old, String password, String confirm, int tip) {
        submit(old, password, confirm);
        // Each submission replaces the latest toast, so only this case's message is compared.
        assertEquals(screen.getString(tip), latestToast());
    }

    private void submit(String old, String password, String confirm) {
        ((EditText) screen.findViewById(R.id.et_old_admin_pwd)).setText(old);
        ((EditText) screen.findViewById(R.id.et_admin_pwd)).setText(password);
        ((EditText) screen.findViewById(R.id.et_admin_pwd_confirm)).setText(confirm);
        screen.findViewById(R.id.id_btn_confirm).performClick();
    }
}
