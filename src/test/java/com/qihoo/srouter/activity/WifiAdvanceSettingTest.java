/*
 * Tests the channel and bandwidth screens against router, starting from WifiScreenTest's
 * signed-in, on-Wi-Fi state with the app's router info seeded by routerInfoAsTheParsersStoreIt.
 * Choosing a row opens a confirm dialog whose positive button sends the change. The tests then
 * wait for the router's field to change and check what the app's copy and the calling screen show.
 * One test carries a bandwidth change over to WifiSetting to show that a save is refused while the
 * router restarts.
 */
package com.qihoo.srouter.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;

import com.qihoo.srouter.R;
import com.qihoo.srouter.model.RouterInfo;
import com.qihoo.srouter.util.OnlineManager;

import org.junit.Before;
import org.junit.Test;

public class WifiAdvanceSettingTest extends WifiScreenTest {

    @Before
    public void routerInfoAsTheParsersStoreIt() {
        RouterInfo current = OnlineManager.getCurrentRouterInfo(app);
        // Channel 6 on 2.4G, 0 on 5G and bandwidth 1. The first test expects 0 to read as
        // automatic and bandwidth 1 as wifi_band_width_level2, and
        // choosingTheChannelInUseSendsNothing depends on channel 6.
        current.setWifiChannel2g(6);
        current.setWifiChannel5g(0);
        current.setWifiBandwidth2g(1);
    }

    @Test
    public void aChannelChosenForTheBandIsSetOnTheRouterAndShown() throws Exception {
        WifiAdvanceSetting screen = open(WifiAdvanceSetting.class);
        assertEquals(channel(6), text(screen, R.id.current_channel_2g));
        assertEquals(app.getString(R.string.wifi_band_width_auto), text(screen, R.id.current_channel_5g));
        assertEquals(app.getString(R.string.wifi_band_width_level2), text(screen, R.id.wifi_band_width_desc));
        click(screen, R.id.channel_setting_2g);
        // The channel list is opened with the very Intent the advanced screen started, so its
        // result can later be fed back against that request.
        Intent request = shadowOf(screen).getNextStartedActivity();
        WifiChannelSetting channels = open(WifiChannelSetting.class, request);
        // Row 0 is automatic, then channels 1 to 13.
        choose(channels.channelAdapter.getView(11, null, null));
        // Confirming sends the set; the wait below is on channelSet2g, and channel2g is then
        // checked to hold the same 11.
        channels.channelDialog.findViewById(R.id.id_alert_dialog_positive_btn).performClick();
        settle(() -> router.channelSet2g == 11);
        assertEquals(11, router.channel2g);
        // The app's copy reports the new channel, 11, through getBandwidth, and this assertion
        // pins that down.
        assertEquals(11, OnlineManager.getCurrentRouterInfo(app).getBandwidth());
        // The channel screen's result intent is handed to the advanced screen by hand, through
        // receiveResult, before the current-channel label is checked.
        shadowOf(screen).receiveResult(request, Activity.RESULT_OK, shadowOf(channels).getResultIntent());
        assertEquals(channel(11), text(screen, R.id.current_channel_2g));
    }

    @Test
    public void aBandwidthChosenIsSetOnTheRouterAndTheRestartCountdownShows() throws Exception {
        WifiBandWidthSetting screen = open(WifiBandWidthSetting.class);
        // Rows: automatic (2), 20 MHz (0), 40 MHz (1).
        choose(screen.bandWidthAdapter.getView(0, null, null));
        // Row 0 is automatic, so the router's bandwidth2g becomes 2, and the restart countdown
        // then shows starting at "20".
        screen.wifiHelper.findViewById(R.id.id_alert_dialog_positive_btn).performClick();
        settle(() -> router.bandwidth2g == 2);
        settle(() -> shown(screen, R.id.reboot_layout));
        assertEquals("20", text(screen, R.id.id_timer));
        // The app's copy is expected to report the chosen bandwidth code, 2, through
        // getMinClients.
        assertEquals(2, OnlineManager.getCurrentRouterInfo(app).getMinClients());
        assertEquals(app.getString(R.string.wifi_band_width_auto),
                shadowOf(screen).getResultIntent().getStringExtra("key_wifi_channel_set"));
    }

    @Test
    public void whileTheRouterRestartsForTheBandwidthTheWifiNamesCannotBeSaved() throws Exception {
        WifiBandWidthSetting bandwidth = open(WifiBandWidthSetting.class);
        // Row 1 is 20 MHz, which the router stores as 0.
        choose(bandwidth.bandWidthAdapter.getView(1, null, null));
        bandwidth.wifiHelper.findViewById(R.id.id_alert_dialog_positive_btn).performClick();
        settle(() -> router.bandwidth2g == 0 && shown(bandwidth, R.id.reboot_layout));
        WifiSetting screen = open(WifiSetting.class);
        ((EditText) screen.findViewById(R.id.wifi_setting_view_24g).findViewById(R.id.et_wifi_ssid)).setText("home");
        click(screen, R.id.id_btn_confirm);
        assertEquals(app.getString(R.string.wifi_bank_width_reboot_tips), latestToast());
        // The router's 2.4G SSID is still "router", so the refused save changed nothing there.
        assertEquals("router", router.ssid2g);
    }

    @Test
    public void choosingTheChannelInUseSendsNothing() {
        WifiChannelSetting channels = open(WifiChannelSetting.class);
        // Row 6 is channel 6, the one seeded in the @Before, so no confirm dialog is made and the
        // field stays null.
        choose(channels.channelAdapter.getView(6, null, null));
        assertNull(channels.channelDialog);
    }

    private String channel(int number) {
        // Nests wifi_channel_desc, filled with the number, inside wifi_channel_current_desc,
        // giving the label the tests expect for the current channel.
        return app.getString(R.string.wifi_channel_current_desc, app.getString(R.string.wifi_channel_desc, number));
    }

    private static void choose(View row) {
        // Clicks the row's main_layout child, not the row view that getView returned.
        row.findViewById(R.id.main_layout).performClick();
    }
}
