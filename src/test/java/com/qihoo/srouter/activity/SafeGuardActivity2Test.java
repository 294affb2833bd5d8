package com.qihoo.srouter.activity;

import static org.junit.Assert.assertEquals;

import android.text.Html;
import android.widget.ListView;
import android.widget.TextView;

import com.qihoo.srouter.R;
import com.qihoo.srouter.model.RouterInfo;
import com.qihoo.srouter.util.OnlineManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SafeGuardActivity2Test extends RouterScreenTestBase {

    @Test
    public void theProtectionTabShowsWhatTheRoutersGuardsBlockedAndWhichAreOff() throws Exception {
        holdFrames();
        router.attackCounts.put("stat_anti_hacking", 3);
        router.safeSwitches.put("stat_anti_dns_cheat", 0);
        onTheRoutersWifi();
        SafeGuardActivity2 screen = Robolectric.buildActivity(SafeGuardActivity2.class).setup().get();
        runUntil(() -> OnlineManager.getCurrentRouterInfo(app).getStatAntiHackCount() == 3);
        RouterInfo stored = OnlineManager.getCurrentRouterInfo(app);
        assertEquals(router.routerId, stored.getRouterId());
        assertEquals(router.ssid2g, stored.getBrand());

        ListView rows = (ListView) screen.findViewById(R.id.id_safe_guard_banner_list);
        assertEquals(blocked(screen, 3), status(rows, 1));
        assertEquals(screen.getString(R.string.safe_guard_wifly_close), status(rows, 2));
    }

    static String blocked(android.content.Context context, int times) {
        return Html.fromHtml(context.getString(R.string.safe_guard_intercept_count, times)).toString();
    }

    static String status(ListView rows, int row) {
        TextView text = (TextView) rows.getAdapter().getView(row, null, rows).findViewById(R.id.safe_guard_item_status);
        return text.getText().toString();
    }
}
