/*
 * Drives the Wi-Fi switcher screens (WifiSwitcherActivity, WifiSwitcherActivity2 and
 * WifiSwitcherActivity3) against the router state that WifiScreenTest provides as `router`. Each
 * test opens a screen and waits with `settle` until the screen shows what the router holds. It
 * then acts through clicks, touch releases or direct calls, and checks the change on both the
 * router and the screen. The @Before method fixes the phone's clock format and the router's timer
 * times, so every test starts from 07:30 and 23:15.
 */
package com.qihoo.srouter.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.provider.Settings;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;

import com.qihoo.srouter.R;
import com.qihoo.srouter.util.OnlineManager;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

public class WifiSwitcherActivityTest extends WifiScreenTest {

    /**
     * Forces the 24-hour clock setting, so the timer texts can be compared directly with the
     * "HH:mm" strings the router holds.
     */
    @Before
    public void timesIn24Hours() {
        Settings.System.putString(app.getContentResolver(), Settings.System.TIME_12_24, "24");
        router.openTime = "07:30";
        router.closeTime = "23:15";
    }

    @Test
    public void turningTheTimerOnSetsBothTimesOnTheRouter() throws Exception {
        WifiSwitcherActivity3 screen = open(WifiSwitcherActivity3.class);
        // Waits until the screen has read the router's times; before that the text views do not
        // yet show them.
        settle(() -> "07:30".equals(text(screen, R.id.id_wifiswitcher_open_switcher_timer_text)));
        assertEquals("23:15", text(screen, R.id.id_wifiswitcher_close_switcher_timer_text));
        assertFalse(screen.timerSwitch.isChecked());
        // The switch is turned over by an up event alone; afterwards the router must have both its
        // open and its close timer on.
        release(screen.timerSwitch);
        settle(() -> screen.timerSwitch.isChecked());
        assertTrue(router.openTimerOn);
        assertTrue(router.closeTimerOn);
    }

    @Test
    public void aCloseTimeEqualToTheOpenTimeIsRefused() throws Exception {
        router.openTimerOn = true;
        router.closeTimerOn = true;
        WifiSwitcherActivity3 screen = open(WifiSwitcherActivity3.class);
        settle(() -> "07:30".equals(text(screen, R.id.id_wifiswitcher_open_switcher_timer_text)));
        // Opens the close-time picker first, so the following saveTimeSetting calls are checked
        // against the close time.
        click(screen, R.id.id_wifiswitcher_close_switcher_layout);
        // A close time equal to the open time (07:30) must be refused with a toast, and the
        // router's close time stays 23:15.
        screen.saveTimeSetting(2, "07:30");
        assertEquals(app.getString(R.string.wifi_swicher_close_time_set_invalid), latestToast());
        assertEquals("23:15", router.closeTime);
        // A different time is accepted; the write runs asynchronously, so the test waits for the
        // router rather than asserting at once.
        screen.saveTimeSetting(2, "22:00");
        settle(() -> "22:00".equals(router.closeTime));
        assertEquals("22:00", text(screen, R.id.id_wifiswitcher_close_switcher_timer_text));
    }

    @Test
    public void theFirstVersionShowsTheRoutersWifiOffAndTurnsItOn() throws Exception {
        // With 2.4G Wi-Fi off, the start button must offer "open".
        router.wifiOn2g = false;
        WifiSwitcherActivity screen = open(WifiSwitcherActivity.class);
        String open = app.getString(R.string.onekeywifi_btn_open);
        settle(() -> open.equals(text(screen, R.id.id_wifiswitcher_start_btn)));
        click(screen, R.id.id_wifiswitcher_start_btn);
        settle(() -> router.wifiOn2g);
        settle(() -> app.getString(R.string.onekeywifi_btn_close).equals(text(screen, R.id.id_wifiswitcher_start_btn)));
        // After the router turns Wi-Fi on, the app's stored router info must report status 1 too.
        assertEquals(1, OnlineManager.getCurrentRouterInfo(app).getWifiStatus());
    }

    @Test
    public void theSecondVersionsToggleSetsBothTimesOnTheRouter() throws Exception {
        WifiSwitcherActivity2 screen = open(WifiSwitcherActivity2.class);
        settle(() -> "07:30".equals(text(screen, R.id.id_wifiswitcher_open_switcher_timer_text)));
        assertEquals("23:15", text(screen, R.id.id_wifiswitcher_close_switcher_timer_text));
        release(screen.timerToggle);
        settle(() -> router.openTimerOn && router.closeTimerOn);
        settle(() -> screen.timerToggle.isChecked());
    }

    /**
     * Sends a single ACTION_UP at (0, 0) with no preceding down; the views under test are expected
     * to react to the release alone.
     */
    private static void release(View toggle) {
        toggle.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 0, 0, 0));
    }

    @Test
    public void theSecondVersionsBabyModeSetsItsPowerOnTheRouterAndShowsTheMode() throws Exception {
        WifiSwitcherActivity2 screen = open(WifiSwitcherActivity2.class);
        // The mode buttons become clickable only once the screen has loaded; clicking earlier
        // would be ignored.
        settle(() -> screen.findViewById(R.id.health_mode_baby).isClickable());
        click(screen, R.id.health_mode_baby);
        // Baby mode must write radio power 20 for some band of the router.
        settle(() -> router.radioPower.containsValue(20));
        settle(() -> screen.findViewById(R.id.health_mode_baby).isSelected());
        // The mode icon's drawable level mirrors the power value, here 20.
        assertEquals(20, ((ImageView) screen.findViewById(R.id.health_mode_icon)).getDrawable().getLevel());
        assertEquals(app.getString(R.string.health_mode_tips_baby), text(screen, R.id.health_mode_tips));
    }
}
