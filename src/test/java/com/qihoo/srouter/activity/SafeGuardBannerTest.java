package com.qihoo.srouter.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.qihoo.srouter.R;
import com.qihoo.srouter.comp.ScanView;

import java.text.SimpleDateFormat;
import java.util.Locale;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/**
 * The protection tab's banner: the days the router has protected the network
 * (security/getProtectElapse) and the date its virus library was downloaded
 * (security/updateVirusLibrary), as the router stand-in keeps them.
 */
@RunWith(RobolectricTestRunner.class)
public class SafeGuardBannerTest extends RouterScreenTestBase {

    @Test
    public void theBannerShowsTheProtectedDaysAndTheLibrarysDate() throws Exception {
        holdFrames();
        router.safeTime = 10 * 86400 + 3600;
        router.virusLibrary.downloadTime = 1400000000000L;
        onTheRoutersWifi();
        SafeGuardActivity2 screen = Robolectric.buildActivity(SafeGuardActivity2.class).setup().get();
        TextView days = (TextView) screen.findViewById(R.id.id_safe_guard_banner_scan_result_txt2);
        TextView library = (TextView) screen.findViewById(R.id.id_safe_guard_banner_sos_update_time);
        String date = new SimpleDateFormat("yyyy.MM.dd", Locale.getDefault()).format(1400000000000L);
        runUntil(() -> screen.getString(R.string.safe_guard_sos_update_time, date).equals(library.getText().toString()));
        // What the banner's scan ends with when it finds the network safe (level 9).
        screen.protectionView.loadProtectDays();
        runUntil(() -> "已保护您的网络10天".equals(days.getText().toString()));
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void theScanDrawsTheSameFrameAfterALaterLayout() {
        holdFrames();
        onTheRoutersWifi();
        SafeGuardActivity2 screen = Robolectric.buildActivity(SafeGuardActivity2.class).setup().get();
        // A banner not laid out yet, set up as SafeGuardBanner sets up the screen's own
        ScanView scan = (ScanView) LayoutInflater.from(screen).inflate(R.layout.activity_safe_guard2, null)
                .findViewById(R.id.id_safe_guard_banner_scan_icon);
        scan.setContext(screen);
        // The result frame draws the last item over the banner, as the scan's end leaves it
        scan.showResult();
        Bitmap first = frameAfterLayout(scan);
        assertTrue(first.sameAs(frameAfterLayout(scan)));
    }

    private static Bitmap frameAfterLayout(View view) {
        view.requestLayout();
        view.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(320, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, 720, 320);
        Bitmap frame = Bitmap.createBitmap(720, 320, Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(frame));
        return frame;
    }
}
