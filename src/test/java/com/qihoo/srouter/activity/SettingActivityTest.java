/*
 * Sets the ROM version on the stored router info before building SettingActivity, so the screen
 * shows it at creation. The test then clicks the feedback and about entries and reads each started
 * intent from the app in click order. Last, it flips the notification switch and compares the
 * stored setting.
 */
package com.qihoo.srouter.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.TextView;

import com.qihoo.srouter.R;
import com.qihoo.srouter.util.RouterUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * The settings screen as MainActivity opens it: it shows the router's ROM version, its menu opens
 * the feedback and about screens, and its switch stores the notification setting.
 */
@RunWith(RobolectricTestRunner.class)
public class SettingActivityTest extends RouterScreenTestBase {

    @Test
    public void showsTheRomVersionOpensItsScreensAndStoresTheNotificationSwitch() throws Exception {
        signIn();
        onTheRoutersWifi();
        app.getRouterInfo().setRomVersion("2.0.1");
        SettingActivity settings = Robolectric.buildActivity(SettingActivity.class,
                new Intent(app, SettingActivity.class).putExtra("push_upgrade_flag", true)).setup().get();
        TextView rom = settings.findViewById(R.id.id_menu_rom_upgrade);
        // contains rather than equals, since the label holds other text around the version; the
        // first argument prints the real text on failure.
        assertTrue(rom.getText().toString(), rom.getText().toString().contains("2.0.1"));

        settings.findViewById(R.id.id_menu_feedback).performClick();
        assertEquals(FeedbackActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
        settings.findViewById(R.id.id_menu_about).performClick();
        assertEquals(AboutActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());

        // Comparing with the value read before the click lets the test hold whichever way the
        // setting starts.
        boolean before = RouterUtils.isNotificationEnabled(app);
        settings.findViewById(R.id.id_menu_notification_switcher).performClick();
        assertEquals(!before, RouterUtils.isNotificationEnabled(app));
    }
}
