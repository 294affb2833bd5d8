package com.qihoo.srouter.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.qihoo.srouter.R;
import com.qihoo.srouter.ex.cache.RouterPrefs;

import org.junit.Test;

public class OneKeyConnectWifiActivityTest extends WifiScreenTest {

    @Test
    public void theButtonOpensTheGuestWifiAndAgainClosesIt() throws Exception {
        RouterPrefs.saveFlagBoolean(app, "user_guide_visitor_wifi", true);
        OneKeyConnectWifiActivity screen = open(OneKeyConnectWifiActivity.class);
        click(screen, R.id.id_onekeywifi_start_btn);
        settle(() -> router.guestStartTime > 0);
        settle(() -> screen.connecting);
        assertEquals(app.getString(R.string.onekeywifi_mode_guest_mode_open_success), latestToast());
        assertTrue(shown(screen, R.id.visitor_mode_count_down_layout));
        click(screen, R.id.id_onekeywifi_start_btn);
        settle(() -> router.guestStartTime == 0);
        settle(() -> !screen.connecting);
        assertEquals(app.getString(R.string.onekeywifi_mode_guest_mode_close_success), latestToast());
        assertFalse(shown(screen, R.id.visitor_mode_count_down_layout));
    }
}
