/*
 * Checks two ways the settings menu is reached or shaped. First, a launch of MainActivity carrying
 * the upgrade notification extras must go on to start SettingActivity with its upgrade flag set.
 * Second, SettingActivity shows its router info and reboot rows only while the current RouterInfo
 * is marked online. Both tests sign in and join the router's Wi-Fi through the base class, then
 * drive the screens with Robolectric and read the started intents or the views' visibility.
 */
package com.qihoo.srouter.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;

import com.qihoo.srouter.R;
import com.qihoo.srouter.TabHosting;
import com.qihoo.srouter.model.RouterInfo;
import com.qihoo.srouter.util.OnlineManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * How the settings menu is reached and what it offers for the current router.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = {TabHosting.ActivityGroupShadow.class, TabHosting.TabActivityShadow.class,
        TabHosting.TabHostShadow.class, TabHosting.TabSpecShadow.class, TabHosting.LocalActivityManagerShadow.class})
public class MenuRoutesTest extends RouterScreenTestBase {

    @Test
    public void theAppUpgradeNotificationOpensTheSettingsToUpgrade() throws Exception {
        signIn();
        onTheRoutersWifi();
        holdFrames();
        Intent fromNotification = new Intent(app, MainActivity.class).putExtra("EXTRA_IS_FROM_NOTIFICATION", true)
                .putExtra("rom_upgrade_notification_id", 4101);
        Robolectric.buildActivity(MainActivity.class, fromNotification).setup();

        Intent settings = null;
        // Drains the application's queue of started activities until one names SettingActivity.
        // The loop ends at the first match or when the queue is empty; in the second case settings
        // stays null and the assertion below fails.
        for (Intent next; settings == null && (next = shadowOf(app).getNextStartedActivity()) != null; ) {
            if (next.getComponent() != null && SettingActivity.class.getName().equals(next.getComponent().getClassName())) {
                settings = next;
            }
        }
        assertNotNull(settings);
        assertTrue(settings.getBooleanExtra("push_upgrade_flag", false));
    }

    @Test
    public void theRouterSectionIsOfferedOnlyWhileTheRouterIsOnline() throws Exception {
        signIn();
        onTheRoutersWifi();
        holdFrames();
        RouterInfo current = OnlineManager.getCurrentRouterInfo(app);
        // The RouterInfo object returned by OnlineManager is changed in place, so each screen
        // built after this sees the new online value.
        current.setOnline(1);
        SettingActivity menu = Robolectric.buildActivity(SettingActivity.class).setup().get();
        assertEquals(View.VISIBLE, menu.findViewById(R.id.id_router_info).getVisibility());
        assertEquals(View.VISIBLE, menu.findViewById(R.id.id_menu_router_reboot_layout).getVisibility());

        current.setOnline(0);
        // A fresh screen is built for the offline case rather than checking the first one again.
        menu = Robolectric.buildActivity(SettingActivity.class).setup().get();
        assertEquals(View.GONE, menu.findViewById(R.id.id_router_info).getVisibility());
        assertEquals(View.GONE, menu.findViewById(R.id.id_menu_router_reboot_layout).getVisibility());
    }
}
