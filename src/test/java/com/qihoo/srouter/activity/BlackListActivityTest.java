/*
 * Tests the blacklist screen against a router holding a blacklisted offline tablet and an ordinary
 * phone. Only the tablet is listed. Its switch unblocks it on the router and empties the list. If
 * the router no longer has the device, the router's error is toasted and the row stays. Tests wait
 * for loadTask or routerTask to return to null, which marks the matching request as done.
 */
package com.qihoo.srouter.activity;

import static org.junit.Assert.assertEquals;

import android.view.View;

import com.qihoo.srouter.R;
import com.qihoo.srouter.standin.RouterState;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class BlackListActivityTest extends RouterScreenTestBase {
    /**
     * MAC of the blacklisted tablet, used both to create it and to look it up on the router
     * afterwards.
     */
    private static final String TABLET = "11:22:33:44:55:88";

    private BlackListActivity open() throws Exception {
        RouterState.Device tablet = router.addDevice(TABLET, "tablet");
        tablet.netControl = RouterState.Device.BLACKLISTED;
        tablet.online = false;
        // The phone keeps its default allowed state, so it must not show up in the blacklist.
        router.addDevice("11:22:33:44:55:66", "phone");
        onTheRoutersWifi();
        BlackListActivity activity = Robolectric.buildActivity(BlackListActivity.class).setup().get();
        // loadTask returns to null once the list has loaded, so counts can be asserted straight
        // after open().
        waitUntil(() -> activity.loadTask == null);
        return activity;
    }

    private static void unblockFirst(BlackListActivity activity) {
        // Builds a row for item 0 outside any list, with no recycled view and no parent, and
        // clicks its switch.
        View row = activity.blackListAdapter.getView(0, null, null);
        row.findViewById(R.id.id_black_list_device_switcher).performClick();
    }

    @Test
    public void unblockingLetsTheDeviceBackOnTheRouter() throws Exception {
        BlackListActivity activity = open();
        assertEquals(1, activity.blackListAdapter.getCount());
        // The empty tip stays hidden while one device is listed, and shows once the unblock leaves
        // the list empty.
        assertEquals(View.GONE, activity.findViewById(R.id.blacklist_empty_tip).getVisibility());

        unblockFirst(activity);
        waitUntil(() -> activity.routerTask == null && activity.blackListAdapter.getCount() == 0);
        assertEquals(RouterState.Device.ALLOWED, router.device(TABLET).netControl);
        assertEquals(activity.getString(R.string.black_list_add_to_white), latestToast());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.blacklist_empty_tip).getVisibility());
    }

    @Test
    public void aDeviceTheRouterNoLongerHasStaysListedWithTheRoutersMessage() throws Exception {
        BlackListActivity activity = open();
        // The tablet is removed after the list has loaded, so the screen still lists it but the
        // router refuses the unblock.
        router.devices.remove(router.device(TABLET));

        unblockFirst(activity);
        waitUntil(() -> activity.routerTask == null);
        assertEquals("no device " + TABLET, latestToast());
        // A refused unblock leaves the row in the list.
        assertEquals(1, activity.blackListAdapter.getCount());
    }
}
