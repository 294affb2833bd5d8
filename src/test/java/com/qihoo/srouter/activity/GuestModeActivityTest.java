/*
 * Checks the guest network screen. Opening it starts the guest network on the router and finishing
 * it stops it; demo mode turns the start button into a tip; and the panel decides what the
 * background draws. Router state is read through guestStartTime, which is above zero while the
 * guest network runs and zero once it stops. The holdFrames call in @Before applies to every test.
 */
package com.qihoo.srouter.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.view.View;

import com.qihoo.srouter.R;
import com.qihoo.srouter.activity.view.GuestModePanel;
import com.qihoo.srouter.ex.cache.RouterPrefs;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class GuestModeActivityTest extends RouterScreenTestBase {

    @Before
    public void holdTheBackgroundsFrames() {
        holdFrames();
    }

    @Test
    public void theGuestNetworkIsOpenWhileTheScreenIsAndClosesAfter() throws Exception {
        onTheRoutersWifi();
        ActivityController<GuestModeActivity> controller = Robolectric.buildActivity(GuestModeActivity.class).setup();
        // The screen starts the guest network by itself when it opens, with no tap needed.
        waitUntil(() -> router.guestStartTime > 0);

        controller.get().finish();
        // Finishing the screen is enough to stop it on the router.
        waitUntil(() -> router.guestStartTime == 0);
    }

    @Test
    public void inDemoModeTheOpenButtonOnlyTellsSo() throws Exception {
        onTheRoutersWifi();
        GuestModeActivity activity = Robolectric.buildActivity(GuestModeActivity.class).setup().get();
        waitUntil(() -> router.guestStartTime > 0);
        // Demo mode is set after the screen has opened, so it affects only the tap below.
        RouterPrefs.saveFlagBoolean(app, "is_experience_mode", true);

        activity.findViewById(R.id.id_onekeywifi_start_btn).performClick();
        assertEquals(activity.getString(R.string.experience_mode_tip), latestToast());
        // The router's guest network is left as it was, still running.
        assertTrue(router.guestStartTime > 0);
    }

    @Test
    public void thePanelShowsTheHalosAndWhenHiddenTheRings() throws Exception {
        onTheRoutersWifi();
        GuestModeActivity activity = Robolectric.buildActivity(GuestModeActivity.class).setup().get();
        // Builds a panel over the screen's root, so its show and hide can be driven directly.
        GuestModePanel panel = new GuestModePanel(activity, activity.findViewById(R.id.root));
        // Gives the background a 480 by 800 size; without layout its bounds stay at zero.
        activity.findViewById(R.id.backgroundView).layout(0, 0, 480, 800);

        panel.hidePanel();
        assertEquals("rings", drawnHalos(activity));
        panel.showPanel();
        assertEquals("halos", drawnHalos(activity));
    }

    /** What the background draws: "rings" (circles only), "halos" (bitmaps only) or both. */
    private static String drawnHalos(GuestModeActivity activity) {
        final int[] drawn = new int[2];
        // This Canvas only counts calls, circles for rings and bitmaps for halos; every other draw
        // call goes to the normal Canvas.
        activity.findViewById(R.id.backgroundView).draw(new Canvas() {
            @Override
            public void drawCircle(float cx, float cy, float radius, Paint paint) {
                drawn[0]++;
            }

            @Override
            public void drawBitmap(Bitmap bitmap, Rect src, Rect dst, Paint paint) {
                drawn[1]++;
            }
        });
        // Unless exactly one kind was drawn, this returns both counts, such as 3/2 or 0/0, so a
        // mixed or empty draw fails the assertion and shows its numbers.
        return drawn[0] > 0 && drawn[1] == 0 ? "rings" : drawn[1] > 0 && drawn[0] == 0 ? "halos" : drawn[0] + "/" + drawn[1];
    }
}
