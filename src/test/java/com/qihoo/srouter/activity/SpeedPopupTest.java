/*
 * Runs MainActivity under the TabHosting shadows named in @Config and waits until the current tab
 * holds the average speed layout. Clicking it must show a popup containing a SlipLineChart, and
 * the popup's close view must dismiss it.
 */
package com.qihoo.srouter.activity;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.widget.PopupWindow;

import com.qihoo.srouter.R;
import com.qihoo.srouter.TabHosting;
import com.qihoo.srouter.comp.chart.SlipLineChart;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * The Wi-Fi tab's average speed opens the speed popup with its chart.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = {TabHosting.ActivityGroupShadow.class, TabHosting.TabActivityShadow.class,
        TabHosting.TabHostShadow.class, TabHosting.TabSpecShadow.class, TabHosting.LocalActivityManagerShadow.class})
public class SpeedPopupTest extends RouterScreenTestBase {

    @Test
    public void theAverageSpeedOpensTheSpeedChart() throws Exception {
        holdFrames();
        onTheRoutersWifi();
        signIn();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The My Wi-Fi tab holds the router view (NetSpeedTabFragment's MyRouterView).
        runUntil(() -> main.getCurrentActivity().findViewById(R.id.average_net_speed_layout) != null);
        main.getCurrentActivity().findViewById(R.id.average_net_speed_layout).performClick();
        // The popup is read from the app's shadow, which keeps the latest one shown.
        PopupWindow popup = shadowOf(app).getLatestPopupWindow();
        assertTrue(popup.isShowing());
        assertTrue(popup.getContentView().findViewById(R.id.speed_line_chart) instanceof SlipLineChart);
        popup.getContentView().findViewById(R.id.speed_close).performClick();
        assertTrue(!popup.isShowing());
    }
}
