/*
 * Adds one device, opens DeviceListActivity and waits for its single row, then clicks the speed
 * limit button on a freshly built row. In the dialog the inputs start invisible, and the switch
 * turns on and shows them. An empty confirm raises the up-empty toast and leaves the dialog open;
 * filling both inputs lets it close.
 */
package com.qihoo.srouter.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

import com.qihoo.srouter.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/**
 * The device list's speed limit: the row's button opens the dialog, its switch turns the limit
 * on and shows the two empty inputs, which are checked before the limit is sent.
 */
@RunWith(RobolectricTestRunner.class)
public class SpeedLimitDialogTest extends RouterScreenTestBase {

    @Test
    public void theSwitchShowsTheInputsWhichAreCheckedBeforeSending() throws Exception {
        router.addDevice("11:22:33:44:55:66", "phone");
        onTheRoutersWifi();
        DeviceListActivity activity = Robolectric.buildActivity(DeviceListActivity.class).setup().get();
        waitUntil(() -> activity.deviceAdapter.getCount() == 1);
        // The button is clicked on the view the adapter builds now, with swipeListView as its
        // parent.
        activity.deviceAdapter.getView(0, null, activity.swipeListView).findViewById(R.id.id_device_speed_limit_btn)
                .performClick();

        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        View inputs = dialog.findViewById(R.id.speed_limit_layout);
        // The inputs are INVISIBLE, not GONE, while the limit is off.
        assertEquals(View.INVISIBLE, inputs.getVisibility());
        ImageView switcher = (ImageView) dialog.findViewById(R.id.speed_limit_switcher);
        switcher.performClick();
        // Drawable level 1 marks the switch as on.
        assertEquals(1, switcher.getDrawable().getLevel());
        assertEquals(View.VISIBLE, inputs.getVisibility());
        EditText up = (EditText) dialog.findViewById(R.id.up_speed_limit);
        EditText down = (EditText) dialog.findViewById(R.id.down_speed_limit);
        assertEquals("", up.getText().toString());
        assertEquals("", down.getText().toString());

        dialog.findViewById(R.id.id_alert_dialog_positive_btn).performClick();
        // With both inputs empty only the up-empty message shows, so the up input is checked
        // first.
        assertEquals(activity.getString(R.string.device_speed_limit_up_empty), latestToast());
        up.setText("100");
        down.setText("200");
        dialog.findViewById(R.id.id_alert_dialog_positive_btn).performClick();
        // The dialog closing is the sign that 100 and 200 passed the checks.
        assertFalse(dialog.isShowing());
    }
}
