/*
 * Makes one end-to-end pass through the app under AppHost. It starts with a StandIn router, a
 * PushStandIn on that router and a UserCentreStandIn, after savedSignIn has left a remembered
 * sign-in. The router state is seeded with distinctive values before launch. The test then walks
 * from MainActivity through the settings menu, router info, Wi-Fi settings and advanced Wi-Fi
 * settings, comparing each screen with those values. Last, it switches the LED and opens router
 * management from the router's name. The host is closed by its try-with-resources before the
 * finally block closes the services.
 */
package com.qihoo.srouter.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;

import android.app.Activity;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.qihoo.srouter.AppHost;
import com.qihoo.srouter.R;
import com.qihoo.srouter.TabHosting;
import com.qihoo.srouter.standin.RouterState;
import com.qihoo.srouter.standin.StandIn;
import com.qihoo.srouter.standin.account.UserCentreStandIn;
import com.qihoo.srouter.standin.push.PushStandIn;
import com.qihoo.srouter.util.FileSize;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * From the launcher, for a signed-in user whose router is bound: the main screen loads the
 * router's configuration, and the menu's router section, the LED switch, router info and the Wi-Fi
 * screens show the router's own values; the router's name opens router management.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = {TabHosting.ActivityGroupShadow.class, TabHosting.TabActivityShadow.class,
        TabHosting.TabHostShadow.class, TabHosting.TabSpecShadow.class, TabHosting.LocalActivityManagerShadow.class})
public class RouterInfoLoadTest {

    @Test
    public void theScreensShowTheConfigurationTheMainScreenLoaded() throws Exception {
        StandIn standIn = StandIn.start();
        PushStandIn push = PushStandIn.start(standIn.router);
        UserCentreStandIn centre = UserCentreStandIn.start();
        try {
            RouterScreenTestBase.savedSignIn(standIn, centre);
            RouterState router = standIn.router;
            // This is 3,145,728 bytes a second. FileSize splits it into a number and a unit, and
            // both parts are compared below.
            router.maxSpeed = 3L * 1024 * 1024;
            router.cpuModel = "MT7620A";
            router.password2g = "password24";
            router.password5g = "password5g";
            router.channelSet2g = 11;
            router.bandwidth2g = 1;

            try (AppHost host = new AppHost()) {
                host.launch();
                MainActivity main = host.followTo(MainActivity.class, 30000);
                assertNotNull(main);
                // getCurrentActivity returns the shown tab's activity, and the launch lands on My
                // Wi-Fi.
                Activity myWifi = main.getCurrentActivity();
                // My Wi-Fi's top speed is the router's.
                FileSize top = new FileSize(router.maxSpeed);
                // Polls for up to 20 s of wall time, running the host 200 ms per turn, because the
                // speed appears only after the main screen's configuration request answers. While
                // the layout is absent, topSpeed returns null, which just fails the comparison and
                // keeps the loop going.
                for (long end = System.currentTimeMillis() + 20000; !top.formatValue().equals(topSpeed(myWifi, R.id.speed))
                        && System.currentTimeMillis() < end; ) {
                    host.runFor(200);
                }
                assertEquals(top.formatValue(), topSpeed(myWifi, R.id.speed));
                // The unit text is FileSize's unit with "/s" appended.
                assertEquals(top.getUnit() + "/s", topSpeed(myWifi, R.id.speed_unit));

                // The menu has the router section, and the LED switch shows the LED on.
                myWifi.findViewById(R.id.id_slide_menu_btn).performClick();
                SettingActivity menu = host.followTo(SettingActivity.class, 10000);
                assertEquals(View.VISIBLE, menu.findViewById(R.id.id_router_info).getVisibility());
                // A drawable level of 1 stands for the LED being on, and the tap further down
                // expects to turn it off.
                assertEquals(1, ((ImageView) menu.findViewById(R.id.id_led_switcher)).getDrawable().getLevel());

                menu.findViewById(R.id.id_router_info).performClick();
                RouterInfoActivity info = host.followTo(RouterInfoActivity.class, 10000);
                assertFalse(info.isFinishing());
                assertEquals("MT7620A", row(info, info.getString(R.string.router_info_router_cpu_model)));
                assertEquals(router.boardId, row(info, info.getString(R.string.router_info_router_board)));
                // Finishing returns to the menu, and followTo waits until SettingActivity is
                // current again before the next click on it.
                info.finish();
                host.followTo(SettingActivity.class, 10000);

                menu.findViewById(R.id.id_menu_wifi_pwd).performClick();
                WifiSetting wifi = host.followTo(WifiSetting.class, 10000);
                assertEquals("password24", field(wifi, R.id.wifi_setting_view_24g, R.id.et_wifi_pwd));
                assertEquals("router-5G", field(wifi, R.id.wifi_setting_view_5g, R.id.et_wifi_ssid));
                assertEquals("password5g", field(wifi, R.id.wifi_setting_view_5g, R.id.et_wifi_pwd));

                wifi.findViewById(R.id.wifi_advance_setting).performClick();
                WifiAdvanceSetting advanced = host.followTo(WifiAdvanceSetting.class, 10000);
                // 11 is channelSet2g set above, passed through both format strings exactly as the
                // screen formats it.
                assertEquals(advanced.getString(R.string.wifi_channel_current_desc,
                        advanced.getString(R.string.wifi_channel_desc, 11)), text(advanced, R.id.current_channel_2g));
                assertEquals(advanced.getString(R.string.wifi_channel_current_desc,
                        advanced.getString(R.string.wifi_channel_desc, 149)), text(advanced, R.id.current_channel_5g));
                // A bandwidth2g of 1 is expected to show as the level-2 band-width text.
                assertEquals(advanced.getString(R.string.wifi_band_width_level2), text(advanced, R.id.wifi_band_width_desc));
                advanced.finish();
                wifi.finish();
                host.followTo(SettingActivity.class, 10000);

                // The first tap on the LED switch turns the LED off.
                menu.findViewById(R.id.id_menu_router_led_switcher).performClick();
                // Polls the router state rather than the screen, for up to 10 s, because ledOn
                // changes only once the request reaches the router.
                for (long end = System.currentTimeMillis() + 10000; router.ledOn && System.currentTimeMillis() < end; ) {
                    host.runFor(200);
                }
                assertFalse(router.ledOn);

                // Tapping the router's name opens router management.
                menu.finish();
                host.followTo(MainActivity.class, 10000);
                myWifi.findViewById(R.id.id_bound_router_name).performClick();
                assertNotNull(host.followTo(RouterManageActivity.class, 10000));
            }
        } finally {
            centre.close();
            push.close();
            standIn.stop();
        }
    }

    private static String text(Activity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    // Scans every item, skipping those that are not RouterInfoItem, such as header rows. It
    // returns null when no title matches, which fails the caller's assertEquals with the expected
    // value shown.
    private static String row(RouterInfoActivity info, String title) {
        ListAdapter rows = ((ListView) info.findViewById(R.id.id_info_list)).getAdapter();
        for (int i = 0; i < rows.getCount(); i++) {
            if (rows.getItem(i) instanceof RouterInfoItem && title.equals(((RouterInfoItem) rows.getItem(i)).getTitle())) {
                return ((RouterInfoItem) rows.getItem(i)).getDesc();
            }
        }
        return null;
    }

    // Returns null while the speed layout is not inflated, so the polling loop keeps waiting
    // instead of throwing.
    private static String topSpeed(Activity myWifi, int id) {
        View topSpeed = myWifi.findViewById(R.id.max_net_speed_layout);
        return topSpeed == null ? null : ((TextView) topSpeed.findViewById(id)).getText().toString();
    }

    // The 2.4 GHz and 5 GHz panels share child ids, so the field is looked up inside the given
    // band's panel.
    private static String field(Activity screen, int band, int id) {
        return ((EditText) screen.findViewById(band).findViewById(id)).getText().toString();
    }
}
