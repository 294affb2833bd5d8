/*
 * Tests the per-band channel load against a router whose neighbours sit on channels 6 and 149. The
 * load counts the router's own wireless devices on each band plus the neighbour count for the
 * channel in use, and a wired device adds nothing. The same counts feed the radar's total and the
 * quality values. After SetWifiChannelTask moves the channels, only the router's own devices
 * remain.
 */
package com.qihoo.srouter.activity;

import static org.junit.Assert.assertEquals;

import android.text.Html;
import android.widget.TextView;

import com.qihoo.srouter.R;
import com.qihoo.srouter.standin.RouterState;
import com.qihoo.srouter.task.ChannelDeviceNumTask;
import com.qihoo.srouter.task.ChannelQualityTask;
import com.qihoo.srouter.task.SetWifiChannelTask;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * The load on each band's channel, as the wifly radar (ChannelDeviceNumTask) and the channel
 * repair (ChannelQualityTask) ask for it: the devices the router and its neighbours have on the
 * channel in use, which a channel change moves.
 */
@RunWith(RobolectricTestRunner.class)
public class ChannelLoadTest extends RouterScreenTestBase {

    private void neighbours() {
        // The neighbour map is keyed by channel; 12 on channel 6 and 2 on channel 149 must be the
        // router's starting channels, since the counts below include them.
        router.neighbours.put(6, 12);
        router.neighbours.put(149, 2);
        router.addDevice("11:22:33:44:55:66", "phone");
        router.addDevice("11:22:33:44:55:77", "laptop").band5g = true;
        RouterState.Device pc = router.addDevice("11:22:33:44:55:88", "desktop");
        // The desktop is wired, so it counts on neither band: 2.4G is 12 neighbours plus the phone
        // (13), and 5G is 2 neighbours plus the laptop (3).
        pc.wifi = false;
        onTheRoutersWifi();
    }

    @Test
    public void theWiflyRadarCountsTheDevicesHeardOnBothBands() throws Exception {
        holdFrames();
        neighbours();
        WiflyActivity screen = Robolectric.buildActivity(WiflyActivity.class).setup().get();
        TextView found = (TextView) screen.findViewById(R.id.id_wifly_suspicious_txt);
        // The radar shows both bands together, 13 + 3 = 16, formatted into the result string and
        // read as plain text after Html.fromHtml.
        String expected = Html.fromHtml(screen.getString(R.string.wifly_radar_scan_result, "16")).toString();
        runUntil(() -> expected.equals(found.getText().toString()));
    }

    @Test
    public void aChannelAwayFromTheNeighboursIsClearer() throws Exception {
        neighbours();

        JSONObject devices = (JSONObject) run(new ChannelDeviceNumTask(app));
        assertEquals(13, devices.getInt("2.4G"));
        assertEquals(3, devices.getInt("5G"));
        JSONObject quality = (JSONObject) run(new ChannelQualityTask(app));
        // The busier 2.4G channel, at 13 devices, rates 3, while 5G at 3 devices rates 1; a higher
        // value means more load.
        assertEquals(3, quality.getInt("quality_2.4G"));
        assertEquals(1, quality.getInt("quality_5G"));

        // The channel values go to the task as string arguments "1" and "11".
        run(new SetWifiChannelTask(app), "1", "11");
        // On the new 2.4G channel no neighbours are counted, so only the phone is left and the
        // quality drops to 1.
        assertEquals(1, ((JSONObject) run(new ChannelDeviceNumTask(app))).getInt("2.4G"));
        assertEquals(1, ((JSONObject) run(new ChannelQualityTask(app))).getInt("quality_2.4G"));
    }
}
