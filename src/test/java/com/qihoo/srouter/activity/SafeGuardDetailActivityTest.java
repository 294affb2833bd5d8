/*
 * Fills the router's safety log with entries of guard types 6, 0 and 3, signs in and opens
 * SafeGuardDetailActivity. The first test checks the rows are regrouped by type in the order 3, 6,
 * 0, each with its heading and main text. The second checks that an empty log shows the empty tip
 * and hides the list. text inflates a fresh row and reads one TextView from it by id.
 */
package com.qihoo.srouter.activity;

import static org.junit.Assert.assertEquals;

import android.widget.ListView;
import android.widget.TextView;

import com.qihoo.srouter.R;
import com.qihoo.srouter.standin.RouterState;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SafeGuardDetailActivityTest extends RouterScreenTestBase {

    @Test
    public void theLogsOfEachGuardAreListedUnderTheirGuardsHeading() throws Exception {
        // The first LogEntry argument is the guard type. Seeding in the order 6, 0, 0, 3 while
        // expecting 3, 6, 0 shows the screen regroups entries rather than keeping their arrival
        // order.
        router.safetyLog.add(new RouterState.LogEntry(6, "arp", "1700000000000", "10.0.0.66", ""));
        router.safetyLog.add(new RouterState.LogEntry(0, "phishing", "1700000001000", "10.0.0.9", "bad.example"));
        router.safetyLog.add(new RouterState.LogEntry(0, "trojan", "1700000002000", "10.0.0.9", "worse.example"));
        router.safetyLog.add(new RouterState.LogEntry(3, "", "1700000003000", "6.6.6.6", "bank.example"));
        signIn();
        onTheRoutersWifi();
        SafeGuardDetailActivity screen = Robolectric.buildActivity(SafeGuardDetailActivity.class).setup().get();
        // Four rows means one row per log entry; no entry is merged or dropped.
        waitUntil(() -> screen.logAdapter.getCount() == 4);

        ListView list = (ListView) screen.findViewById(R.id.id_security_history_list);
        // Groups: the DNS (3) log, then the LAN attacks (6), then the intercepted URLs (0).
        assertEquals("DNS防劫持", text(list, 0, R.id.id_history_item_group));
        assertEquals("6.6.6.6", text(list, 0, R.id.id_history_item_text));
        assertEquals("局域网攻击防护", text(list, 1, R.id.id_history_item_group));
        assertEquals("10.0.0.66", text(list, 1, R.id.id_history_item_text));
        assertEquals("恶意网址拦截", text(list, 2, R.id.id_history_item_group));
        assertEquals("bad.example", text(list, 2, R.id.id_history_item_text));
        // Row 3 is the second URL entry; only its text is checked, after the heading already
        // checked on row 2.
        assertEquals("worse.example", text(list, 3, R.id.id_history_item_text));
    }

    @Test
    public void withNoLogsTheEmptyTipShows() throws Exception {
        signIn();
        onTheRoutersWifi();
        SafeGuardDetailActivity screen = Robolectric.buildActivity(SafeGuardDetailActivity.class).setup().get();
        // A non-null rowIndexes marks that loading finished. A row count of 0 could not tell an
        // empty log from one not yet loaded.
        waitUntil(() -> screen.rowIndexes != null);
        assertEquals(android.view.View.VISIBLE, screen.findViewById(R.id.safe_guard_detail_empty_tip).getVisibility());
        assertEquals(android.view.View.GONE, screen.findViewById(R.id.safe_guard_detail_list_layout).getVisibility());
    }

    static String text(ListView list, int row, int id) {
        return ((TextView) list.getAdapter().getView(row, null, list).findViewById(id)).getText().toString();
    }
}
