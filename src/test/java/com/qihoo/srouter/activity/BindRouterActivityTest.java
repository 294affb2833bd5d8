/*
 * Tests the binding step on the router's Wi-Fi with no stored local token. Typing the router's
 * admin password and tapping connect stores the router's ticket as local_manage_token_key. The
 * forgot-password button shows a panel that the router's hint fills, and Back hides that panel
 * without closing the screen.
 */
package com.qihoo.srouter.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.qihoo.srouter.R;
import com.qihoo.srouter.provider.ProviderHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * The set-up guide's binding step, as ConnectWifiActivity opens it on the router's Wi-Fi.
 */
@RunWith(RobolectricTestRunner.class)
public class BindRouterActivityTest extends RouterScreenTestBase {

    private BindRouterActivity open() {
        onTheRoutersWifi();
        // Clearing the stored token means a later match with router.ticket can only come from this
        // login.
        ProviderHelper.updatePref(app, "local_manage_token_key", "");
        return Robolectric.buildActivity(BindRouterActivity.class, new Intent(app, BindRouterActivity.class)).setup().get();
    }

    @Test
    public void theAdminPasswordTypedLogsInToTheRouter() throws Exception {
        BindRouterActivity screen = open();
        assertEquals(screen.getString(R.string.welcome_bind_router_title),
                ((TextView) screen.findViewById(R.id.id_plugin_header_title_text)).getText().toString());
        EditText password = (EditText) screen.findViewById(R.id.id_admin_pwd);
        // The password field starts blank, so the test types the whole password itself.
        assertEquals("", password.getText().toString());

        password.setText(router.adminPassword);
        // connectBtn is read as a field of the activity, so the click reaches the same button the
        // layout shows.
        screen.connectBtn.performClick();
        // The ticket the router hands out at login is kept for its local calls.
        waitUntil(() -> router.ticket.equals(ProviderHelper.queryPref(app, "local_manage_token_key")));
    }

    @Test
    public void forgotPasswordOpensItsPanelAndBackClosesIt() throws Exception {
        BindRouterActivity screen = open();
        // The panel is hidden until the forgot-password button is tapped.
        View panel = screen.findViewById(R.id.id_user_forget_password);
        assertEquals(View.GONE, panel.getVisibility());

        screen.findViewById(R.id.id_forget_password_btn).performClick();
        assertEquals(View.VISIBLE, panel.getVisibility());
        // The router's hint query fills the panel.
        waitUntil(() -> screen.forgetPwdDetail.getText().length() > 0);

        // With the panel open, Back hides the panel instead of finishing the activity.
        screen.onBackPressed();
        assertEquals(View.GONE, panel.getVisibility());
        assertFalse(screen.isFinishing());
    }
}
