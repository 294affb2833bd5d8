/*
 * Opens the app centre against a router that already has app 1 installed. It then checks which
 * rows show an install button, and that tapping an offered row installs that app on the router.
 * row() forces a layout before every read, because the list builds its child views only when it is
 * laid out.
 */
package com.qihoo.srouter.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import com.qihoo.srouter.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * The app centre, which no code opens yet: the router's list of installed apps decides which rows
 * offer an install, and tapping one installs the app on the router stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class AppCenterActivityTest extends RouterScreenTestBase {

    @Test
    public void offersTheAppsTheRouterLacksAndInstallsOne() throws Exception {
        signIn();
        onTheRoutersWifi();
        // Row positions map to app ids one higher. App 1 is row 0, which is why row 0 offers no
        // install, and tapping row 1 installs app 2.
        router.installedApps.add(1);
        AppCenterActivity centre = Robolectric.buildActivity(AppCenterActivity.class,
                new Intent(app, AppCenterActivity.class)).setup().get();
        ListView list = centre.findViewById(R.id.id_app_center_list);
        // The list is filled by an asynchronous load, so the test polls until row 1 shows its
        // install button before checking row 0.
        waitUntil(() -> installOffered(list, 1));
        assertTrue(!installOffered(list, 0));

        // The progress view shows as soon as the row is tapped. Once the install finishes it hides
        // again, and by then the row no longer offers an install.
        list.performItemClick(list.getChildAt(1), 1, 1);
        assertEquals(View.VISIBLE, row(list, 1).findViewById(R.id.id_install_progress).getVisibility());
        waitUntil(() -> row(list, 1).findViewById(R.id.id_install_progress).getVisibility() == View.GONE);
        assertTrue(!installOffered(list, 1));
        assertTrue(router.installedApps.contains(2));
    }

    /** The row as the list lays it out now. */
    private static View row(ListView list, int position) {
        // The list is measured and laid out in a 480 by 800 box on every call, so children exist
        // after adapter changes. The list is never scrolled here, so getChildAt indexes match
        // adapter positions.
        list.measure(0, 0);
        list.layout(0, 0, 480, 800);
        return list.getChildAt(position);
    }

    /**
     * Reads the freshly laid-out row, so a change in the adapter's data shows up on the next call.
     */
    private static boolean installOffered(ListView list, int position) {
        return row(list, position).findViewById(R.id.id_install_btn).getVisibility() == View.VISIBLE;
    }
}
