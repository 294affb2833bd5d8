/*
 * Three independent tests that need no router state, so the class does not extend
 * RouterScreenTestBase. One enters both chunk sizes and checks PageStore keeps them. One opens the
 * test screen's path dialog and hides its navigation. One opens the upload picker with nothing
 * picked.
 */
package com.qihoo.srouter.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.qihoo.srouter.R;
import com.qihoo.srouter.activity.myfile.UploadFileActivity;
import com.qihoo.srouter.ex.cache.PageStore;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * The developer screens for transfers, opened by explicit intent, and the photo picker of the
 * upload menu.
 */
@RunWith(RobolectricTestRunner.class)
public class TransferTestScreensTest {

    @Test
    public void chunkSizeScreenStoresBothSizes() {
        DownloadUploadTextActivity activity = Robolectric.buildActivity(DownloadUploadTextActivity.class).setup().get();
        ((EditText) activity.findViewById(R.id.upload_size)).setText("2");
        ((EditText) activity.findViewById(R.id.download_size)).setText("8.5");
        // ok saves both sizes and closes the screen, as the assertions below expect.
        activity.findViewById(R.id.ok).performClick();
        // The default 4.0 differs from both entered values, so getting it back would mean nothing
        // was stored; a delta of 0 works because 2.0 and 8.5 are exact floats.
        assertEquals(2.0f, PageStore.getUploadSizeTest(activity, 4.0f), 0f);
        assertEquals(8.5f, PageStore.getDownloadSizeTest(activity, 4.0f), 0f);
        assertTrue(activity.isFinishing());
    }

    @Test
    public void downloadTestScreenShowsAndEditsItsPath() {
        TestActivity activity = Robolectric.buildActivity(TestActivity.class).setup().get();
        // The test path is set 100 ms after onCreate.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        // fn_btn2 opens the dialog, whose path must be set by then.
        activity.findViewById(R.id.fn_btn2).performClick();
        assertTrue(activity.dialog.getPath().length() > 0);
        activity.findViewById(R.id.fn_btn1).performClick();
        // fn_btn1 hides the navigation root entirely, GONE rather than INVISIBLE.
        assertEquals(View.GONE, activity.findViewById(R.id.file_navigation_root).getVisibility());
    }

    @Test
    public void pickerCannotConfirmUntilSomethingIsPicked() {
        Intent intent = new Intent().putExtra("extra_media_type_key", 1);
        UploadFileActivity activity = Robolectric.buildActivity(UploadFileActivity.class, intent).setup().get();
        TextView confirm = (TextView) activity.findViewById(R.id.id_btn_confirm);
        assertFalse(confirm.isEnabled());
        // With nothing picked, the button label is formatted with a count of 0.
        assertEquals(activity.getString(R.string.myfile_upload_btn_text, 0), confirm.getText().toString());
    }
}
