package com.qihoo.srouter.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiManager;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

import com.qihoo.srouter.R;
import com.qihoo.srouter.model.RouterInfo;
import com.qihoo.srouter.util.OnlineManager;

import org.junit.Test;

public class WifiSettingTest extends WifiScreenTest {

    @Test
    public void savingTheNamesAndPasswordsChangesThemOnTheRouterAndStartsTheCountdown() throws Exception {
        WifiSetting screen = open(WifiSetting.class);
        fill(screen, R.id.wifi_setting_view_24g, "home", "password24");
        fill(screen, R.id.wifi_setting_view_5g, "home-5G", "password5g");
        click(screen, R.id.id_btn_confirm);
        // The remaining router fields are asserted only once the 2.4G name has arrived, so the
        // test does not race the save.
        settle(() -> "home".equals(router.ssid2g));
        assertEquals("password24", router.password2g);
        assertEquals("home-5G", router.ssid5g);
        assertEquals("password5g", router.password5g);
        assertTrue(shown(screen, R.id.reboot_layout));
        // The countdown reads 20 as soon as the reboot layout appears.
        assertEquals("20", text(screen, R.id.id_timer));
        // The app's copy of the router now holds the 2.4G SSID and the 5G SSID and password, as
        // the editors read them.
        assertEquals("home", OnlineManager.getCurrentRouterInfo(app).getSsid());
        assertEquals("home-5G", OnlineManager.getCurrentRouterInfo(app).getSsid5g());
        assertEquals("password5g", OnlineManager.getCurrentRouterInfo(app).getWifiPwd5g());
    }

    @Test
    public void theEditorsShowTheNamesAndPasswordsTheRouterReported() {
        RouterInfo current = OnlineManager.getCurrentRouterInfo(app);
        // As the router-info parsers store them.
        current.setSsid("home");
        current.setWifiPwd("password24");
        current.setSsid5g("home-5G");
        current.setWifiPwd5g("password5g");
        WifiSetting screen = open(WifiSetting.class);
        assertEquals("home", field(screen, R.id.wifi_setting_view_24g, R.id.et_wifi_ssid));
        assertEquals("password24", field(screen, R.id.wifi_setting_view_24g, R.id.et_wifi_pwd));
        assertEquals("home-5G", field(screen, R.id.wifi_setting_view_5g, R.id.et_wifi_ssid));
        assertEquals("password5g", field(screen, R.id.wifi_setting_view_5g, R.id.et_wifi_pwd));
    }

    @Test
    public void aPasswordKeptWhenTheBandWasOnceOpenedDoesNotReplaceTheRoutersCurrentOne() {
        RouterInfo current = OnlineManager.getCurrentRouterInfo(app);
        current.setSsid("home");
        current.setWifiPwd("password24");
        // Turning the password off keeps it for turning it on again; the screen is left unsaved.
        fill(open(WifiSetting.class), R.id.wifi_setting_view_24g, "home", null);
        // The router's password changes after the first screen kept the old one, so a second
        // screen must show newpassword24, not password24.
        current.setWifiPwd("newpassword24");
        WifiSetting screen = open(WifiSetting.class);
        assertEquals("newpassword24", field(screen, R.id.wifi_setting_view_24g, R.id.et_wifi_pwd));
    }

    @Test
    public void aPasswordKeptForOneBandDoesNotFillTheOtherBand() {
        RouterInfo current = OnlineManager.getCurrentRouterInfo(app);
        // The 2.4G band starts with an empty password while 5G has one.
        current.setWifiPwd("");
        current.setWifiPwd5g("password5g");
        WifiSetting screen = open(WifiSetting.class);
        fill(screen, R.id.wifi_setting_view_5g, "home-5G", null);
        // Turning the 2.4G password on after turning the 5G one off must leave the 2.4G field
        // empty, not filled with password5g.
        screen.findViewById(R.id.wifi_setting_view_24g).findViewById(R.id.wifi_blank_pwd_switcher).performClick();
        assertEquals("", field(screen, R.id.wifi_setting_view_24g, R.id.et_wifi_pwd));
    }

    @Test
    public void eachBandsSwitchShowsWhetherTheRoutersRadioIsOn() throws Exception {
        router.wifiOn5g = false;
        WifiSetting screen = open(WifiSetting.class);
        // The switch image uses drawable level 0 for a radio that is off and 1 for one that is on.
        settle(() -> switchLevel(screen, R.id.wifi_setting_view_5g) == 0);
        assertEquals(1, switchLevel(screen, R.id.wifi_setting_view_24g));
    }

    @Test
    public void onThe24GBandThePhonesSavedNetworkGetsThe24GNameAndPassword() throws Exception {
        WifiManager wifi = (WifiManager) app.getSystemService(Context.WIFI_SERVICE);
        WifiConfiguration saved = new WifiConfiguration();
        saved.SSID = "\"old\"";
        // The phone is joined to the router's 2.4G radio on the one network just added, so get(0)
        // below reads that network.
        connectTo(BSSID_24G, wifi.addNetwork(saved));
        WifiSetting screen = open(WifiSetting.class);
        fill(screen, R.id.wifi_setting_view_24g, "home", "password24");
        fill(screen, R.id.wifi_setting_view_5g, "home-5G", null);
        click(screen, R.id.id_btn_confirm);
        settle(() -> "home".equals(router.ssid2g));
        settle(() -> shown(screen, R.id.reboot_layout));
        WifiConfiguration updated = wifi.getConfiguredNetworks().get(0);
        assertEquals("\"home\"", updated.SSID);
        // Saved network names and keys are stored in double quotes.
        assertEquals("\"password24\"", updated.preSharedKey);
        assertTrue(updated.allowedKeyManagement.get(WifiConfiguration.KeyMgmt.WPA_PSK));
    }

    @Test
    public void thePhonesSavedNetworkGetsTheNameAndPasswordOfTheBandItIsOn() throws Exception {
        WifiManager wifi = (WifiManager) app.getSystemService(Context.WIFI_SERVICE);
        WifiConfiguration saved = new WifiConfiguration();
        saved.SSID = "\"old-5G\"";
        int id = wifi.addNetwork(saved);
        // Here the phone is on the 5G radio, so the 5G name and password must reach the saved
        // network instead.
        connectTo(BSSID_5G, id);
        WifiSetting screen = open(WifiSetting.class);
        fill(screen, R.id.wifi_setting_view_24g, "home", "password24");
        fill(screen, R.id.wifi_setting_view_5g, "home-5G", null);
        click(screen, R.id.id_btn_confirm);
        settle(() -> "home-5G".equals(router.ssid5g));
        settle(() -> shown(screen, R.id.reboot_layout));
        WifiConfiguration updated = wifi.getConfiguredNetworks().get(0);
        assertEquals("\"home-5G\"", updated.SSID);
        // The 5G band has no password now, so the saved network is open, whatever 2.4G uses.
        assertTrue(updated.allowedKeyManagement.get(WifiConfiguration.KeyMgmt.NONE));
    }

    @Test
    public void anEmptyNameOrAShortPasswordIsRefusedBeforeAnythingIsSent() throws Exception {
        router.ssid2g = "router";
        WifiSetting screen = open(WifiSetting.class);
        // An empty name is refused first and shows the blank-name toast.
        fill(screen, R.id.wifi_setting_view_24g, "", "password24");
        click(screen, R.id.id_btn_confirm);
        assertEquals(app.getString(R.string.wifi_setting_ssid_blank), latestToast());
        // pass has 4 characters, so it is refused for its length.
        fill(screen, R.id.wifi_setting_view_24g, "home", "pass");
        click(screen, R.id.id_btn_confirm);
        assertEquals(app.getString(R.string.wifi_setting_pwd_length_error), latestToast());
        // Neither attempt reached the router: its 2.4G name is still router and no result layout
        // is shown.
        assertEquals("router", router.ssid2g);
        assertFalse(shown(screen, R.id.result_layout));
    }

    private static int switchLevel(WifiSetting screen, int band) {
        return ((ImageView) screen.findViewById(band).findViewById(R.id.id_wifi_switcher)).getDrawable().getLevel();
    }

    private static String field(WifiSetting screen, int band, int id) {
        return ((EditText) screen.findViewById(band).findViewById(id)).getText().toString();
    }

    /**
     * Types a band's name and, when password is not null, turns its password on and types it
     * twice; a null password leaves the band open.
     */
    private static void fill(WifiSetting screen, int band, String ssid, String password) {
        View editor = screen.findViewById(band);
        ((EditText) editor.findViewById(R.id.et_wifi_ssid)).setText(ssid);
        View passwordSwitch = editor.findViewById(R.id.wifi_blank_pwd_switcher);
        // A band counts as open when its password layout is hidden.
        boolean open = editor.findViewById(R.id.pwd_layout).getVisibility() != View.VISIBLE;
        // The switch is clicked only when the wanted state differs from the current one: a
        // password with a hidden layout clicks once to show it, and null with a visible layout
        // clicks once to hide it. In every other case the switch is left alone.
        if (password != null && open || password == null && !open) {
            passwordSwitch.performClick();
        }
        // Both the password and its confirmation get the same text, so the two always match.
        if (password != null) {
            ((EditText) editor.findViewById(R.id.et_wifi_pwd)).setText(password);
            ((EditText) editor.findViewById(R.id.et_wifi_pwd_confirm)).setText(password);
        }
    }
}
