/*
 * Checks the router info screen's list against values seeded in RouterState. In one test the
 * profile is fetched first with RouterFullInfoTask and stored on the application. In another the
 * screen is left to load the profile itself when it opens. A third shows the screen finishing when
 * there is no real current router. The rows helper flattens the list into a map from title to
 * description, so every assertion looks a row up by its localized title.
 */
package com.qihoo.srouter.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.ListView;

import com.qihoo.srouter.R;
import com.qihoo.srouter.model.RouterInfo;
import com.qihoo.srouter.task.RouterFullInfoTask;
import com.qihoo.srouter.util.FileSize;

import java.util.HashMap;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class RouterInfoActivityTest extends RouterScreenTestBase {

    /**
     * Each call reads the adapter as it is at that moment, so runUntil can call it repeatedly
     * while the list fills.
     */
    private static Map<String, String> rows(RouterInfoActivity activity) {
        ListView list = (ListView) activity.findViewById(R.id.id_info_list);
        Map<String, String> rows = new HashMap<String, String>();
        // The loop starts after the header views, because the adapter counts them and their items
        // are not RouterInfoItem. If two rows share a title, the map keeps only the later row's
        // description.
        for (int i = list.getHeaderViewsCount(); i < list.getAdapter().getCount(); i++) {
            RouterInfoItem item = (RouterInfoItem) list.getAdapter().getItem(i);
            rows.put(item.getTitle(), item.getDesc());
        }
        return rows;
    }

    @Test
    public void showsTheProfileTheAppLoadedFromTheRouter() throws Exception {
        router.cpuModel = "MT7620A";
        router.antenna = "1";
        onTheRoutersWifi();
        // run asserts a result code of 0 and returns the task's data, so setRouterInfo gets a
        // fully loaded RouterInfo before the screen is built.
        app.setRouterInfo((RouterInfo) run(new RouterFullInfoTask(app)), false);
        holdFrames();

        RouterInfoActivity activity = Robolectric.buildActivity(RouterInfoActivity.class).setup().get();
        Map<String, String> rows = rows(activity);
        assertEquals("MT7620A", rows.get(activity.getString(R.string.router_info_router_cpu_model)));
        assertEquals(router.mac, rows.get(activity.getString(R.string.router_info_router_mac)));
        // RAM and flash come in KB.
        assertEquals(new FileSize(65536L * 1024).toString(), rows.get(activity.getString(R.string.router_info_router_ram)));
        // The antenna value "1" set above must show as the connected text, not as the raw value.
        assertEquals(activity.getString(R.string.router_info_router_antenna_connected),
                rows.get(activity.getString(R.string.router_info_router_antenna)));
    }

    @Test
    public void loadsTheRoutersProfileWhenItOpens() throws Exception {
        router.cpuModel = "MT7620A";
        router.chip5g = "MT7612E";
        onTheRoutersWifi();
        holdFrames();

        RouterInfoActivity activity = Robolectric.buildActivity(RouterInfoActivity.class).setup().get();
        // runUntil moves the looper clock 100 ms per turn, so the screen's own request and any
        // steps it posts with a delay run until the CPU row appears.
        runUntil(() -> "MT7620A".equals(rows(activity).get(activity.getString(R.string.router_info_router_cpu_model))));
        Map<String, String> rows = rows(activity);
        assertEquals("MT7612E", rows.get(activity.getString(R.string.router_info_router_cpu_5g)));
        assertEquals(new FileSize(16384L * 1024).toString(), rows.get(activity.getString(R.string.router_info_router_flash)));
        assertEquals("AES", rows.get(activity.getString(R.string.router_info_router_encrypt_standard)));
    }

    @Test
    public void closesWithoutARealCurrentRouter() throws Exception {
        holdFrames();
        // No current router has been set in this test, so the screen finishes during setup.
        assertTrue(Robolectric.buildActivity(RouterInfoActivity.class).setup().get().isFinishing());

        // currentRouter carries only an id, MAC and SSID. Even marked online and set as current,
        // that is not enough to keep the screen open.
        RouterInfo demo = currentRouter();
        demo.setOnline(true);
        app.setRouterInfo(demo, false);
        assertTrue(Robolectric.buildActivity(RouterInfoActivity.class).setup().get().isFinishing());
    }
}
