/*
 * Checks that the details screen reached from the diagnosis tab lists one row per fault the router
 * reports. The test sets a busy CPU and some rubbish on the router, then waits for the tab's score
 * to reflect both. It taps the detail link and builds the started DiagnosisActivity from the
 * captured intent, so its adapter and row views can be read.
 */
package com.qihoo.srouter.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import com.qihoo.srouter.R;
import com.qihoo.srouter.util.FileSize;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * The diagnosis details: the diagnosis tab's detail link opens DiagnosisActivity, which lists what
 * the router's diagnose reply found.
 */
@RunWith(RobolectricTestRunner.class)
public class DiagnosisActivityTest extends RouterScreenTestBase {

    @Test
    public void listsTheFaultsTheRouterFound() throws Exception {
        router.cpuUsage = 0.95;
        router.garbage = 4096;
        Activity tab = openDiagnosisTab();
        // Waiting for 91 (100, less 5 for CPU and 4 for rubbish) makes sure the diagnose reply is
        // in before the link is tapped.
        runUntil(() -> "91".equals(((TextView) tab.findViewById(R.id.score)).getText().toString()));

        tab.findViewById(R.id.detail_textView).performClick();
        // Robolectric records the start instead of launching it, so the intent is taken here and
        // the activity is built by hand below.
        Intent next = shadowOf(app).getNextStartedActivity();
        assertEquals(DiagnosisActivity.class.getName(), next.getComponent().getClassName());
        DiagnosisActivity details = Robolectric.buildActivity(DiagnosisActivity.class, next).setup().get();
        // The screen shows its results 100 ms after it opens.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        // Every check box names its diagnosis item by a binary id the screen can read.
        assertNotEquals("诊断项id无法正常解析", latestToast());
        // There are two rows, one per fault, with CPU first and rubbish second.
        assertEquals(2, details.optimizeAdapter.getCount());
        assertEquals("Router CPU 95% busy", rowText(details, 0));
        // The router's rubbish figure is multiplied by 1024 here, so 4096 becomes 4,194,304 bytes,
        // written out by FileSize's toString.
        assertEquals(new FileSize(4096L * 1024) + " of rubbish on the router", rowText(details, 1));
    }

    /** Rows sit at every other child, a divider between them. */
    private static String rowText(DiagnosisActivity details, int row) {
        // For row 1 this reads child 2, skipping the divider at child 1.
        return ((TextView) details.resultList.getChildAt(2 * row).findViewById(R.id.text)).getText().toString();
    }
}
