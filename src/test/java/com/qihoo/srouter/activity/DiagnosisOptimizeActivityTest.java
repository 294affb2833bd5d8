/*
 * Drives the diagnosis tab down three paths. In the first, faults lower the score and a tap on the
 * diagnosis area clears them on the router. In the second, a router fault code shows its screen
 * and the tap repairs it. In the third, a refused diagnose shows the failure screen and a tap
 * retries. Every check waits on router fields or tab views, so each step is judged only after the
 * request behind it has been answered.
 */
package com.qihoo.srouter.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.TextView;

import com.qihoo.srouter.R;

import java.util.concurrent.atomic.AtomicInteger;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The diagnosis tab on the diagnosis optimize screen: the router's diagnose reply sets the score,
 * optimizing and the fault fixes reach the router stand-in, and a failed check shows its screen.
 */
@RunWith(RobolectricTestRunner.class)
public class DiagnosisOptimizeActivityTest extends RouterScreenTestBase {

    @Test
    public void faultsLowerTheScoreAndOptimizingFixesThemOnTheRouter() throws Exception {
        router.cpuUsage = 0.95;
        router.garbage = 4096;
        Activity tab = openDiagnosisTab();
        // CPU -5, rubbish -4.
        runUntil(() -> "91".equals(text(tab, R.id.score)));

        tab.findViewById(R.id.diagnosis_layout).performClick();
        // Optimizing has to clear the rubbish and bring CPU to 50% or under; both must hold before
        // the rescore is checked.
        runUntil(() -> router.garbage == 0 && router.cpuUsage <= 0.5);
        // The tab checks again once optimized, and the router answers without faults.
        runUntil(() -> "100".equals(text(tab, R.id.score)));
    }

    @Test
    public void routerFaultCodesShowTheirScreensAndTheDnsFixReachesTheRouter() throws Exception {
        router.breakdown = 7;
        Activity tab = openDiagnosisTab();
        // Fault code 7 is shown as a DNS error, and the test relies on that mapping only through
        // this label check.
        runUntil(() -> tab.getString(R.string.DNS_error).equals(text(tab, R.id.text1)));

        tab.findViewById(R.id.diagnosis_layout).performClick();
        // The tip turns to the success text only after the request reaches the router, which then
        // holds code 0.
        runUntil(() -> tab.getString(R.string.fix_success).equals(text(tab, R.id.exception_fixing_tips)));
        assertEquals(0, router.breakdown);
    }

    @Test
    public void aRefusedDiagnoseShowsTheFailureAndARetryAsksAgain() throws Exception {
        AtomicInteger asked = new AtomicInteger();
        // Replaces the diagnose handler so that every request counts itself and fails with code
        // -1, which lets the test count the requests in one pass.
        standIn.api().router("router/diagnose", call -> {
            asked.incrementAndGet();
            throw call.fail(-1, "busy");
        });
        Activity tab = openDiagnosisTab();
        runUntil(() -> tab.getString(R.string.diagnosis_faild).equals(text(tab, R.id.exception_fixing_tips)));
        assertTrue(app.routerManager.isDiagnosisFailed());
        int checks = asked.get();
        // One pass sends one diagnose request for each diagnosis item in getItems().
        assertEquals(app.routerManager.getItems().size(), checks);

        tab.findViewById(R.id.diagnosis_layout).performClick();
        // A retry runs the whole pass again, so the count doubles rather than growing by one: with
        // 5 items it goes from 5 to 10.
        runUntil(() -> asked.get() == 2 * checks);
    }

    /**
     * Reads a view's current text as a String; it throws ClassCastException if the id names a view
     * that is not a TextView.
     */
    static String text(Activity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }
}
