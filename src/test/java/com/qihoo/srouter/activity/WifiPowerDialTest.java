/*
 * Turns WifiPowerActivity2's dial with synthesized touch events and checks the router power and
 * mode text that result. The router starts at 100, which the screen shows as index 4. A drag
 * around the dial's centre brings it to index 2, which sets 75 on the router.
 */
package com.qihoo.srouter.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import com.qihoo.srouter.R;

import org.junit.Test;

/**
 * WifiPowerActivity2's dial against the router stand-in.
 */
public class WifiPowerDialTest extends WifiScreenTest {

    @Test
    public void turningTheDialSetsTheBandsPowerToTheLevelItPointsAt() throws Exception {
        router.radioPower.put("2.4G", 100);
        WifiPowerActivity2 screen = open(WifiPowerActivity2.class);
        settle(() -> screen.currentIndex == 4);
        View dial = screen.findViewById(R.id.id_wifi_power_adjust_btn);
        // The touch points are computed from the laid-out size, so the dial must have been
        // measured.
        assertTrue(dial.getWidth() > 0);
        // From the strongest level (-73 degrees) a quarter turn back to the middle one (0 degrees).
        int cx = dial.getWidth() / 2;
        int cy = dial.getHeight() / 2;
        // A quarter of the smaller side keeps every point inside the view; for a 200 by 200 dial,
        // cx is 100 and r is 50.
        int r = Math.min(cx, cy) / 2;
        // Starts straight above the centre. In screen coordinates, where y grows downward, that is
        // the 270-degree point of the circle.
        touch(dial, MotionEvent.ACTION_DOWN, cx, cy - r);
        // 343 degrees is 73 degrees clockwise from the start at 270, the turn from the strongest
        // level to the middle one.
        touch(dial, MotionEvent.ACTION_MOVE, cx + (int) (r * Math.cos(Math.toRadians(343))),
                cy + (int) (r * Math.sin(Math.toRadians(343))));
        touch(dial, MotionEvent.ACTION_UP, cx + (int) (r * Math.cos(Math.toRadians(343))),
                cy + (int) (r * Math.sin(Math.toRadians(343))));
        settle(() -> screen.currentIndex == 2);
        assertEquals(75, (int) router.radioPower.get("2.4G"));
        assertEquals(app.getString(R.string.wifi_power_mode_text_3), text(screen, R.id.mode_text));
    }

    private static void touch(View view, int action, int x, int y) {
        long now = SystemClock.uptimeMillis();
        MotionEvent event = MotionEvent.obtain(now, now, action, x, y, 0);
        view.dispatchTouchEvent(event);
        // Once dispatched, the event is returned to MotionEvent's pool.
        event.recycle();
    }
}
