package com.qihoo.srouter.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.qihoo.srouter.R;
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
        waitUntil(() -> router.guestStartTime > 0);

        controller.get().finish();
        waitUntil(() -> router.guestStartTime == 0);
    }

    @Test
    public void inDemoModeTheOpenButtonOnlyTellsSo() throws Exception {
        onTheRoutersWifi();
        GuestModeActivity activity = Robolectric.buildActivity(GuestModeActivity.class).setup().get();
        waitUntil(() -> router.guestStartTime > 0);
        RouterPrefs.saveFlagBoolean(app, "is_experience_mode", true);

        activity.findViewById(R.id.id_onekeywifi_start_btn).performClick();
        assertEquals(activity.getString(R.string.experience_mode_tip), latestToast());
        assertTrue(router.guestStartTime > 0);
    }
}
