/*
 * Checks which details screen the diagnosis tab opens for a WAN fault code. Each case sets the
 * router's code and opens a fresh tab through detailFor. It waits for the fault's label, taps it
 * and builds whatever activity the tab started. The assertions therefore hold only for the class
 * the tab itself chose.
 */
package com.qihoo.srouter.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.qihoo.srouter.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * The WAN error details, as the diagnosis tab opens them for the router's fault code: 691 (unpaid
 * line) and a code without its own screen.
 */
@RunWith(RobolectricTestRunner.class)
public class ExceptionDetailActivityTest extends RouterScreenTestBase {

    @Test
    public void unpaidLineAndUnknownFaultOpenTheirDetails() throws Exception {
        // Code 691 leads to the arrearage screen, which shows its detail section.
        router.breakdown = 691;
        Activity arrearage = detailFor(R.string.arrearage);
        assertEquals(ArrearageExceptionDetailActivity.class, arrearage.getClass());
        assertEquals(View.VISIBLE, arrearage.findViewById(R.id.exception_detail).getVisibility());

        // Code 9 has no screen of its own, so it falls back to the unknown screen, which hides the
        // detail section and shows the generic name.
        router.breakdown = 9;
        Activity unknown = detailFor(R.string.unknown_error);
        assertEquals(UnknownExceptionDetailActivity.class, unknown.getClass());
        assertEquals(View.GONE, unknown.findViewById(R.id.exception_detail).getVisibility());
        assertEquals(unknown.getString(R.string.exception_name_unknown),
                ((TextView) unknown.findViewById(R.id.exception_name)).getText().toString());
    }

    /** Opens the tab, waits for the fault's screen and taps it; returns the details it opens. */
    private Activity detailFor(int fault) throws Exception {
        Activity tab = openDiagnosisTab();
        String shown = tab.getString(fault);
        // Waiting for the label makes sure the diagnose reply for the code just set is in before
        // the tap.
        runUntil(() -> shown.equals(((TextView) tab.findViewById(R.id.text1)).getText().toString()));
        tab.findViewById(R.id.diagnosis_layout).performClick();
        Intent next = shadowOf(app).getNextStartedActivity();
        // Builds the activity from the class name in the intent, so the screen chosen is the
        // tab's. asSubclass throws if that name is not an Activity.
        return Robolectric.buildActivity(Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next)
                .setup().get();
    }
}
