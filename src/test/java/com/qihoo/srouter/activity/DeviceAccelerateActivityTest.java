/*
 * Tests the accelerate screen with a phone, a laptop and an offline tablet on the router. Tapping
 * a row's button sets the router's accelerateMac and marks that device. Tapping an accelerated
 * device clears it. A device the router has dropped gets the router's error and no acceleration.
 * The title switches between its plain and accelerating texts with that state, and open() lays out
 * the window at 480 by 800 so deviceList has child rows to click.
 */
package com.qihoo.srouter.activity;

import static org.junit.Assert.assertEquals;

import android.view.View;
import android.widget.TextView;

import com.qihoo.srouter.R;
import com.qihoo.srouter.model.DeviceInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class DeviceAccelerateActivityTest extends RouterScreenTestBase {
    private static final String PHONE = "11:22:33:44:55:66";
    private static final String LAPTOP = "11:22:33:44:55:77";

    private DeviceAccelerateActivity open() throws Exception {
        router.addDevice(PHONE, "phone");
        router.addDevice(LAPTOP, "laptop");
        // The offline tablet is on the router but should not reach the list.
        router.addDevice("11:22:33:44:55:88", "tablet").online = false;
        onTheRoutersWifi();
        DeviceAccelerateActivity activity = Robolectric.buildActivity(DeviceAccelerateActivity.class).setup().get();
        // The list fills asynchronously, so the test waits for the first item before laying out.
        waitUntil(() -> activity.deviceAdapter.getCount() > 0);
        View root = activity.getWindow().getDecorView();
        // Exact 480 by 800 specs make the list create its visible children, which getChildAt(0)
        // reads in the tests.
        root.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 480, 800);
        return activity;
    }

    private static String title(DeviceAccelerateActivity activity) {
        return ((TextView) activity.findViewById(R.id.device_accelerate_title)).getText().toString();
    }

    @Test
    public void acceleratesTheTappedDeviceOnTheRouter() throws Exception {
        DeviceAccelerateActivity activity = open();
        // Offline devices are left out.
        assertEquals(2, activity.deviceAdapter.getCount());

        activity.deviceList.getChildAt(0).findViewById(R.id.accelerate_btn).performClick();
        waitUntil(() -> PHONE.equals(router.accelerateMac));
        // isBlocked turns true on the tapped item once the router has taken the request, and the
        // title then switches to the accelerating text.
        waitUntil(() -> ((DeviceInfo) activity.deviceAdapter.getItem(0)).isBlocked());
        assertEquals(activity.getString(R.string.device_accelerate_desc_accelerate), title(activity));
    }

    @Test
    public void theAcceleratedDeviceComesFirstAndATapStopsIt() throws Exception {
        router.accelerateMac = LAPTOP;
        DeviceAccelerateActivity activity = open();
        // The laptop was added after the phone, yet it comes first because the router already
        // accelerates it.
        assertEquals(LAPTOP, ((DeviceInfo) activity.deviceAdapter.getItem(0)).getDeviceMac());
        assertEquals(activity.getString(R.string.device_accelerate_desc_accelerate), title(activity));

        activity.deviceList.getChildAt(0).findViewById(R.id.accelerate_btn).performClick();
        // Tapping the accelerated device stops it, and the router's accelerateMac is cleared.
        waitUntil(() -> router.accelerateMac.isEmpty());
        waitUntil(() -> !((DeviceInfo) activity.deviceAdapter.getItem(0)).isBlocked());
        assertEquals(activity.getString(R.string.device_accelerate_desc), title(activity));
    }

    @Test
    public void aDeviceTheRouterNoLongerHasIsNotAccelerated() throws Exception {
        DeviceAccelerateActivity activity = open();
        router.devices.remove(router.device(PHONE));

        // Row 0 is still the phone, which the router no longer has, so the router answers with its
        // "no device" message.
        activity.deviceList.getChildAt(0).findViewById(R.id.accelerate_btn).performClick();
        waitUntil(() -> ("no device " + PHONE).equals(latestToast()));
        // accelerateMac stays unset and the title keeps its plain text after the refusal.
        assertEquals("", router.accelerateMac);
        assertEquals(activity.getString(R.string.device_accelerate_desc), title(activity));
    }
}
