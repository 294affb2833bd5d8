/*
 * Checks the firewall update popup that the protection tab opens when a newer virus library is
 * out. The shared setup opens SafeGuardActivity2, lets the screen's own update checks settle,
 * publishes a version 2 library on the router and taps Update. The host draws no frames by itself,
 * so the tests draw the step container onto an offscreen canvas to turn the spinners. That drawing
 * is what moves each step row from running to done.
 */
package com.qihoo.srouter.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.qihoo.srouter.R;
import com.qihoo.srouter.standin.RouterState;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * The protection tab's "Update": the firewall popup walks its steps, one row each, to the result.
 */
@RunWith(RobolectricTestRunner.class)
public class FireWallUpdateTest extends RouterScreenTestBase {

    @Test
    public void theUpdateWalksItsStepsToTheResult() throws Exception {
        tapUpdateOnceANewerLibraryIsOut();

        // The popup is found through the app's shadow, because the test holds no reference to it.
        PopupWindow popup = shadowOf(app).getLatestPopupWindow();
        assertTrue(popup.isShowing());
        View content = popup.getContentView();
        View result = content.findViewById(R.id.view_firewall_success_info_layout);
        ViewGroup steps = (ViewGroup) content.findViewById(R.id.fire_wall_progress_container);
        // Waits for the progress layout before drawing, so no frames are spent before the steps
        // start.
        runUntil(() -> content.findViewById(R.id.view_firewall_progress_layout).getVisibility() == View.VISIBLE);
        // The host draws no frames; the rows' spinners turn as they are drawn, 6 frames a turn of 100 ms.
        Canvas canvas = new Canvas(Bitmap.createBitmap(320, 480, Bitmap.Config.ARGB_8888));
        // Six draws make one 100 ms turn per pass, and runUntil repeats the passes until the
        // result layout shows.
        runUntil(() -> {
            for (int frame = 0; frame < 6; frame++) {
                steps.draw(canvas);
            }
            return result.getVisibility() == View.VISIBLE;
        });
        // The router now holds the published version 2.
        assertEquals(2, router.virusLibrary.version);
        // Each step but the last is labelled done as it finishes.
        assertEquals("初始化完成", ((TextView) ((ViewGroup) steps.getChildAt(0)).getChildAt(1)).getText().toString());
        // On the result screen the progress layout hides and the final banner shows.
        assertEquals(View.GONE, content.findViewById(R.id.view_firewall_progress_layout).getVisibility());
        assertEquals(View.VISIBLE, content.findViewById(R.id.fire_wall_banner_iv4).getVisibility());
    }

    @Test
    public void aFinishedStepDrawnAgainDoesNotFinishTheNext() throws Exception {
        tapUpdateOnceANewerLibraryIsOut();

        View content = shadowOf(app).getLatestPopupWindow().getContentView();
        ViewGroup steps = (ViewGroup) content.findViewById(R.id.fire_wall_progress_container);
        TextView first = (TextView) ((ViewGroup) steps.getChildAt(0)).getChildAt(1);
        TextView second = (TextView) ((ViewGroup) steps.getChildAt(1)).getChildAt(1);
        runUntil(() -> content.findViewById(R.id.view_firewall_progress_layout).getVisibility() == View.VISIBLE);
        Canvas canvas = new Canvas(Bitmap.createBitmap(320, 480, Bitmap.Config.ARGB_8888));
        // Draws one frame at a time until the first row reads as done, so no spare frames are
        // drawn past that point.
        runUntil(() -> {
            steps.draw(canvas);
            return "初始化完成".equals(first.getText().toString());
        });
        // The next frame draws the finished first row again; the second step has not run yet.
        steps.draw(canvas);
        // The second row still has its starting label, so drawing the finished first row again did
        // not finish the second step.
        assertEquals("更新恶意DNS特征库", second.getText().toString());
    }

    /** Opens the protection tab, lets its own update checks finish, releases a newer library and taps "Update". */
    private void tapUpdateOnceANewerLibraryIsOut() throws Exception {
        onTheRoutersWifi();
        SafeGuardActivity2 screen = Robolectric.buildActivity(SafeGuardActivity2.class).setup().get();
        // The screen asks for an update when it opens; a newer library comes out after that.
        TextView updated = (TextView) screen.findViewById(R.id.id_safe_guard_banner_sos_update_time);
        // A non-empty update time shows that the screen's first check has been answered.
        waitUntil(() -> updated.getText().length() > 0);
        // It asks again once its router info is in; that check is over too.
        settleRequests();
        // The newer library is set only after the screen's checks settle, so only the tapped
        // update sees it.
        router.latestVirusLibrary = new RouterState.VirusLibrary(2, 1401580800000L, 10, 20);
        // This tap opens the popup that both tests read.
        screen.findViewById(R.id.id_safe_guard_banner_sos_update_btn).performClick();
    }
}
