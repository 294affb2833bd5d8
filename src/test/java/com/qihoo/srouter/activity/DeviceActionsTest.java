/*
 * Tests the device list's row actions against a router with a wireless phone and a wired PC. A
 * speed limit set in the dialog reaches the router and is read back by a new list. The PC's button
 * disconnects it and then restores it, and the phone's same button blocks it, so it leaves this
 * list and appears on a new blacklist screen. row() builds a fresh view for the adapter item with
 * a given MAC, so each check sees the adapter's current data.
 */
package com.qihoo.srouter.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.app.Dialog;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;

import com.qihoo.srouter.R;
import com.qihoo.srouter.model.DeviceInfo;
import com.qihoo.srouter.standin.RouterState;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/**
 * The device list's row actions, answered by the router stand-in: the speed limit
 * (device/setspeedlimit), a wired device's disconnect (device/closeDevice) and the block
 * (device/kickDevice), which puts the device on the blacklist screen.
 */
@RunWith(RobolectricTestRunner.class)
public class DeviceActionsTest extends RouterScreenTestBase {
    private static final String PHONE = "11:22:33:44:55:66";
    private static final String PC = "11:22:33:44:55:77";

    private DeviceListActivity open() throws Exception {
        // The model set here is what the list shows as the phone's display name in the last test.
        router.addDevice(PHONE, "phone").model = "Galaxy S5";
        // wifi false makes this device wired, which changes its row button from block to
        // disconnect.
        router.addDevice(PC, "desktop").wifi = false;
        onTheRoutersWifi();
        DeviceListActivity activity = Robolectric.buildActivity(DeviceListActivity.class).setup().get();
        // The list loads asynchronously, so open() waits for both devices.
        waitUntil(() -> activity.deviceAdapter.getCount() == 2);
        return activity;
    }

    private static View row(DeviceListActivity activity, String mac) {
        for (int i = 0; i < activity.deviceAdapter.getCount(); i++) {
            if (mac.equals(((DeviceInfo) activity.deviceAdapter.getItem(i)).getDeviceMac())) {
                // The view is built against swipeListView as its parent, and a fresh one is built
                // on every call, so it reflects the adapter's data at that moment.
                return activity.deviceAdapter.getView(i, null, activity.swipeListView);
            }
        }
        throw new AssertionError("no row for " + mac);
    }

    @Test
    public void aSpeedLimitIsSetOnTheRouterAndShownOnTheRow() throws Exception {
        DeviceListActivity activity = open();
        View phone = row(activity, PHONE);
        // With no limit set yet, the limit description is hidden.
        assertEquals(View.GONE, phone.findViewById(R.id.id_device_speed_limit_desc).getVisibility());
        phone.findViewById(R.id.id_device_speed_limit_btn).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        ImageView switcher = (ImageView) dialog.findViewById(R.id.speed_limit_switcher);
        if (switcher.getDrawable() == null) {
            // The code keeps the switch's state in its drawable, so one is set if the layout has none.
            switcher.setImageResource(R.drawable.switch_toggle_level);
        }
        // The phone has no limit yet, so one click switches limiting on before the values are
        // typed.
        switcher.performClick();
        ((EditText) dialog.findViewById(R.id.down_speed_limit)).setText("50");
        ((EditText) dialog.findViewById(R.id.up_speed_limit)).setText("20");
        dialog.findViewById(R.id.id_alert_dialog_positive_btn).performClick();
        // Values typed in the dialog are multiplied by 1024 on their way to the router: 50 becomes
        // 51200 and 20 becomes 20480.
        waitUntil(() -> router.device(PHONE).limitDown == 50 * 1024);
        assertEquals(20 * 1024, router.device(PHONE).limitUp);

        // A fresh list reads the limit back from the router.
        DeviceListActivity again = Robolectric.buildActivity(DeviceListActivity.class).setup().get();
        waitUntil(() -> again.deviceAdapter.getCount() == 2);
        // A stored limit makes the description visible.
        assertEquals(View.VISIBLE, row(again, PHONE).findViewById(R.id.id_device_speed_limit_desc).getVisibility());
        row(again, PHONE).findViewById(R.id.id_device_speed_limit_btn).performClick();
        Dialog shown = ShadowDialog.getLatestDialog();
        // The dialog shows the stored limits divided back by 1024, so 51200 reads as "50".
        assertEquals("50", ((EditText) shown.findViewById(R.id.down_speed_limit)).getText().toString());
        assertEquals("20", ((EditText) shown.findViewById(R.id.up_speed_limit)).getText().toString());
    }

    @Test
    public void aWiredDeviceIsDisconnectedAndCanBeRestored() throws Exception {
        DeviceListActivity activity = open();
        Button action = (Button) row(activity, PC).findViewById(R.id.id_device_add_black_btn);
        // The wired PC's button reads disconnect rather than the block action the phone's same
        // button performs.
        assertEquals(activity.getString(R.string.device_action_disconnect), action.getText().toString());
        action.performClick();
        waitUntil(() -> !router.device(PC).online);
        // After the disconnect the same button offers restore, as read from a freshly built row.
        waitUntil(() -> activity.getString(R.string.activity_device_list_restore)
                .equals(((Button) row(activity, PC).findViewById(R.id.id_device_add_black_btn)).getText().toString()));

        row(activity, PC).findViewById(R.id.id_device_add_black_btn).performClick();
        waitUntil(() -> router.device(PC).online);
        // Restoring brings the PC back online and leaves it allowed, unlike the phone's block,
        // which blacklists.
        assertEquals(RouterState.Device.ALLOWED, router.device(PC).netControl);
    }

    @Test
    public void aBlockedDeviceLeavesTheListAndIsOnTheBlacklist() throws Exception {
        DeviceListActivity activity = open();
        // The display name is the model set above, not the name passed to addDevice.
        assertEquals("Galaxy S5", ((DeviceInfo) activity.deviceAdapter.getItem(0)).getDisplayName());
        row(activity, PHONE).findViewById(R.id.id_device_add_black_btn).performClick();
        waitUntil(() -> activity.deviceAdapter.getCount() == 1);
        assertEquals(RouterState.Device.BLACKLISTED, router.device(PHONE).netControl);
        // A block both blacklists the phone and takes it offline on the router.
        assertFalse(router.device(PHONE).online);

        // A new blacklist screen loads from the same router state, so it finds the phone blocked
        // above.
        BlackListActivity blacklist = Robolectric.buildActivity(BlackListActivity.class).setup().get();
        waitUntil(() -> blacklist.loadTask == null);
        assertEquals(1, blacklist.blackListAdapter.getCount());
        assertEquals(PHONE, ((DeviceInfo) blacklist.blackListAdapter.getItem(0)).getDeviceMac());
    }
}
