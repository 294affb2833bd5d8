/*
 * Runs RouterInfoTask with the DNS attack count seeded at 5 and stores the result. It then opens
 * SafeGuardSummaryActivity with guard_type 3. The banner must give the count, and the list must
 * have one row per entry of the safe_guard_type_dns2 array.
 */
package com.qihoo.srouter.activity;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import com.qihoo.srouter.R;
import com.qihoo.srouter.model.RouterInfo;
import com.qihoo.srouter.task.RouterInfoTask;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SafeGuardSummaryActivityTest extends RouterScreenTestBase {

    @Test
    public void theDnsSummaryShowsWhatTheRoutersDnsGuardBlocked() throws Exception {
        router.attackCounts.put("stat_anti_dnshacking", 5);
        onTheRoutersWifi();
        // The info is stored before the screen is built, and nothing waits afterwards, so the
        // screen must read the count from it at creation.
        app.setRouterInfo((RouterInfo) run(new RouterInfoTask(app)), false);

        SafeGuardSummaryActivity screen = Robolectric.buildActivity(SafeGuardSummaryActivity.class,
                new Intent(app, SafeGuardSummaryActivity.class).putExtra("guard_type", 3)).setup().get();
        TextView count = (TextView) screen.findViewById(R.id.id_safe_guard_summary_banner_desc1);
        // The expected text is formatted with the count as the string "5", not an int.
        assertEquals(screen.getString(R.string.safe_guard_bad_url_intercept_count, "5"), count.getText().toString());
        ListView items = (ListView) screen.findViewById(R.id.id_safe_guard_summary_list);
        assertEquals(screen.getResources().getStringArray(R.array.safe_guard_type_dns2).length, items.getAdapter().getCount());
    }
}
