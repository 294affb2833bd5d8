/*
 * Covers the three Wi-Fi power screens. WifiPowerActivity0_9_0 sets every band listed in the app's
 * router info, WifiPowerActivity sets the 2.4G band, and WifiPowerActivity2 reads the level as a
 * dial index. Bars are moved through drag, which replays the start, move and stop sequence the
 * screens listen for. Each test then waits until the router's radioPower map and the screen agree,
 * and bands and band build the per-band list, with each band's power as a LabelCount's count.
 */
package com.qihoo.srouter.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.widget.ImageView;
import android.widget.SeekBar;

import com.qihoo.srouter.R;
import com.qihoo.srouter.model.LabelCount;
import com.qihoo.srouter.util.OnlineManager;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;

public class WifiPowerActivityTest extends WifiScreenTest {

    @Test
    public void movingTheBarSetsEveryBandsPowerOnTheRouter() throws Exception {
        // Both bands at 100 in the app's router info: the bar starts at 100, and these two entries
        // are the bands a change is sent to.
        OnlineManager.getCurrentRouterInfo(app).setDevices(bands(100, 100));
        WifiPowerActivity0_9_0 screen = open(WifiPowerActivity0_9_0.class);
        SeekBar bar = (SeekBar) screen.findViewById(R.id.id_wifi_power_seekbar);
        assertEquals(100, bar.getProgress());
        // 10 on the bar becomes power 75 for both bands on the router, and the bar then snaps to 0
        // with the mode text for level 3.
        drag(screen, bar, 10);
        // The screen takes the new level when the router's answer to the last band comes back.
        settle(() -> router.radioPower.get("5G") == 75 && bar.getProgress() == 0);
        assertEquals(75, (int) router.radioPower.get("2.4G"));
        assertEquals(0, bar.getProgress());
        assertEquals(app.getString(R.string.wifi_power_mode_text_3), text(screen, R.id.mode_text));
    }

    @Test
    public void eachLevelShowsItsOwnTick() throws Exception {
        OnlineManager.getCurrentRouterInfo(app).setDevices(bands(100, 100));
        WifiPowerActivity0_9_0 screen = open(WifiPowerActivity0_9_0.class);
        ImageView tick = (ImageView) screen.findViewById(R.id.tick);
        assertEquals(R.drawable.wifi_power_tick_level_5, shadowOf(tick.getDrawable()).getCreatedFromResId());
        SeekBar bar = (SeekBar) screen.findViewById(R.id.id_wifi_power_seekbar);
        drag(screen, bar, 10);
        settle(() -> router.radioPower.get("5G") == 75 && bar.getProgress() == 0);
        assertEquals(R.drawable.wifi_power_tick_level_3, shadowOf(tick.getDrawable()).getCreatedFromResId());
    }

    @Test
    public void withoutTheRoutersBandsAChangeIsRefusedAndTheBarGoesBack() throws Exception {
        // Only the router holds a power here, and the app's router info lists no bands. The screen
        // reads 85 and shows it as 50 on the bar, but it has nowhere to send a change.
        router.radioPower.put("2.4G", 85);
        WifiPowerActivity0_9_0 screen = open(WifiPowerActivity0_9_0.class);
        SeekBar bar = (SeekBar) screen.findViewById(R.id.id_wifi_power_seekbar);
        settle(() -> bar.getProgress() == 50);
        drag(screen, bar, 100);
        // The refusal is immediate: the toast and the bar back at 50 are asserted without waiting,
        // and the router keeps 85.
        assertEquals(app.getString(R.string.opt_fail_tips), latestToast());
        assertEquals(50, bar.getProgress());
        assertEquals(85, (int) router.radioPower.get("2.4G"));
    }

    @Test
    public void theFirstVersionSetsTheBandItWasToldAbout() throws Exception {
        router.radioPower.put("2.4G", 80);
        WifiPowerActivity screen = open(WifiPowerActivity.class);
        SeekBar bar = (SeekBar) screen.findViewById(R.id.id_wifi_power_seekbar);
        // On this version, 80 on the router shows as 40 on the bar.
        settle(() -> bar.getProgress() == 40);
        // Dropping the bar at 25 sets the router to 50, and the bar settles at 20: it moves to the
        // chosen level's position, not to where it was dropped.
        drag(screen, bar, 25);
        settle(() -> router.radioPower.get("2.4G") == 50);
        assertEquals(20, bar.getProgress());
    }

    @Test
    public void theFirstVersionsTopLevelSetsFullPower() throws Exception {
        router.radioPower.put("2.4G", 80);
        WifiPowerActivity screen = open(WifiPowerActivity.class);
        SeekBar bar = (SeekBar) screen.findViewById(R.id.id_wifi_power_seekbar);
        settle(() -> bar.getProgress() == 40);
        // 95 falls in the top level, which sets the router to full power, 100.
        drag(screen, bar, 95);
        settle(() -> router.radioPower.get("2.4G") == 100);
    }

    @Test
    public void theDialVersionShowsTheLevelOfTheRoutersPower() throws Exception {
        router.radioPower.put("2.4G", 50);
        WifiPowerActivity2 screen = open(WifiPowerActivity2.class);
        settle(() -> app.getString(R.string.wifi_power_mode_text_2).equals(text(screen, R.id.mode_text)));
        // 50 on the router shows as mode text 2 and currentIndex 1.
        assertEquals(1, screen.currentIndex);
    }

    private static List<LabelCount> bands(int power24, int power5) {
        List<LabelCount> bands = new ArrayList<LabelCount>();
        // The labels are the same keys router.radioPower uses, so each entry names a band the
        // router knows.
        bands.add(band("2.4G", power24));
        bands.add(band("5G", power5));
        return bands;
    }

    private static LabelCount band(String freq, int power) {
        LabelCount band = new LabelCount();
        band.setLabel(freq);
        band.setCount(power);
        return band;
    }

    /**
     * setProgress alone never calls the tracking callbacks, so the start and stop are invoked on
     * the screen, as the bar's listener, around the new progress, just as a finger would cause
     * them.
     */
    private static void drag(SeekBar.OnSeekBarChangeListener screen, SeekBar bar, int to) {
        screen.onStartTrackingTouch(bar);
        bar.setProgress(to);
        screen.onStopTrackingTouch(bar);
    }
}
