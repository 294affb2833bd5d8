/*
 * Tests the device list's load from the router. Allowed devices are listed, the router's count is
 * kept on the app's current router info, and the footer opens the blacklist. If the router rejects
 * the ticket, its message is toasted and nothing is listed. In experience mode, no request is made
 * at all.
 */
package com.qihoo.srouter.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;

import com.qihoo.srouter.R;
import com.qihoo.srouter.model.DeviceInfo;
import com.qihoo.srouter.standin.RouterState;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class DeviceListActivityTest extends RouterScreenTestBase {

    @Test
    public void listsTheRoutersDevicesAndOpensTheBlacklist() throws Exception {
        router.addDevice("11:22:33:44:55:66", "phone").downSpeed = 2048;
        router.addDevice("11:22:33:44:55:77", "laptop");
        // The blacklisted tablet is left out, which is why the list waits for 2 devices rather
        // than 3.
        router.addDevice("11:22:33:44:55:88", "tablet").netControl = RouterState.Device.BLACKLISTED;
        onTheRoutersWifi();

        DeviceListActivity activity = Robolectric.buildActivity(DeviceListActivity.class).setup().get();
        waitUntil(() -> activity.deviceAdapter.getCount() == 2);
        // The phone was added first and comes first in the list.
        assertEquals("11:22:33:44:55:66", ((DeviceInfo) activity.deviceAdapter.getItem(0)).getDeviceMac());
        assertEquals(View.VISIBLE, activity.swipeListView.getVisibility());
        // Once loaded, the list is shown and the loading text is hidden.
        assertEquals(View.GONE, activity.loadingText.getVisibility());
        // The router's device count is kept on the current router.
        assertEquals(2, app.getRouterInfo().getClientCount());

        activity.findViewById(R.id.id_device_list_footer_btn).performClick();
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(BlackListActivity.class.getName(), next.getComponent().getClassName());
    }

    @Test
    public void aRefusedLoadShowsTheRoutersMessageAndNoDevices() throws Exception {
        onTheRoutersWifi();
        // Changing the router's ticket after joining its Wi-Fi makes the router reject the app's
        // stored ticket, so the load fails.
        router.ticket = "another-ticket";

        DeviceListActivity activity = Robolectric.buildActivity(DeviceListActivity.class).setup().get();
        // loadTask returns to null once the failed request has been handled.
        waitUntil(() -> activity.loadTask == null);
        assertEquals("ticket invalid", latestToast());
        // On failure the loading text switches to the no-data message instead of hiding.
        assertEquals(activity.getString(R.string.device_no_data), activity.loadingText.getText().toString());
        assertEquals(0, activity.deviceAdapter.getCount());
    }

    @Test
    public void demoModeAsksTheRouterNothing() throws Exception {
        onTheRoutersWifi();
        // Sets the experience-mode flag before the screen is created, so the check at start-up
        // sees it.
        com.qihoo.srouter.ex.cache.RouterPrefs.saveFlagBoolean(app, "is_experience_mode", true);

        DeviceListActivity activity = Robolectric.buildActivity(DeviceListActivity.class).setup().get();
        // No load task is ever started in experience mode; the screen only shows the mode's toast.
        assertEquals(null, activity.loadTask);
        assertEquals(activity.getString(R.string.experience_mode_tip), latestToast());
    }
}
