/*
 * Seeds two intercept log entries and a DNS attack count of 4, opens SafeGuardActivity and waits
 * until the stored router info carries the count. The summary must show the number of log entries,
 * 2, and row 1 must show the count, 4. Clicking row 1 must then start SafeGuardSummaryActivity
 * with guard_type 3, the value SafeGuardSummaryActivityTest opens its DNS summary with.
 */
package com.qihoo.srouter.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import com.qihoo.srouter.R;
import com.qihoo.srouter.standin.RouterState;
import com.qihoo.srouter.util.OnlineManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SafeGuardActivityTest extends RouterScreenTestBase {

    @Test
    public void theScreenShowsTheRoutersBlockedCountsAndOpensTheDnsSummary() throws Exception {
        router.interceptLog.add(new RouterState.LogEntry(0, "phishing", "1700000000000", "10.0.0.9", "bad.example"));
        router.interceptLog.add(new RouterState.LogEntry(0, "trojan", "1700000001000", "10.0.0.9", "worse.example"));
        router.attackCounts.put("stat_anti_dnshacking", 4);
        onTheRoutersWifi();
        SafeGuardActivity screen = Robolectric.buildActivity(SafeGuardActivity.class,
                new Intent(app, SafeGuardActivity.class)).setup().get();
        waitUntil(() -> OnlineManager.getCurrentRouterInfo(app).getStatAntiDnsHackCount() == 4);

        TextView summary = (TextView) screen.findViewById(R.id.id_safe_guard_summary_count);
        // The summary counts the entries in interceptLog, two here, not the attack count.
        assertEquals(SafeGuardActivity2Test.blocked(screen, 2), summary.getText().toString());
        ListView rows = (ListView) screen.findViewById(R.id.id_safe_guard_list);
        assertEquals(SafeGuardActivity2Test.blocked(screen, 4), SafeGuardActivity2Test.status(rows, 1));

        // The click passes position 1 and id 1 with no view; the screen's handler acts on the row
        // index alone.
        screen.onItemClick(rows, null, 1, 1);
        Intent started = shadowOf(screen).getNextStartedActivity();
        assertEquals(SafeGuardSummaryActivity.class.getName(), started.getComponent().getClassName());
        assertEquals(3, started.getIntExtra("guard_type", -1));
    }
}
