/*
 * Opens NotificationSwitcherActivity with an explicit intent, taps its off text and then its on
 * image, and reads RouterUtils.isNotificationEnabled after each tap. Turning it off first means
 * the final check proves the on tap stored the setting, whatever the default was.
 */
package com.qihoo.srouter.activity;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import com.qihoo.srouter.R;
import com.qihoo.srouter.util.RouterUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The notification switch screen, opened by an explicit intent: each side stores its setting.
 */
@RunWith(RobolectricTestRunner.class)
public class NotificationSwitcherActivityTest {

    @Test
    public void offAndOnAreStored() {
        NotificationSwitcherActivity screen = Robolectric.buildActivity(NotificationSwitcherActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), NotificationSwitcherActivity.class)).setup().get();
        screen.findViewById(R.id.id_off_led_text).performClick();
        assertFalse(RouterUtils.isNotificationEnabled(screen));
        screen.findViewById(R.id.id_on_led_img).performClick();
        assertTrue(RouterUtils.isNotificationEnabled(screen));
    }
}
