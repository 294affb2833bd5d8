package com.qihoo.srouter.activity;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import com.qihoo.srouter.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * The feedback form as the settings menu opens it: the counter follows the text, too short a text
 * is refused before anything is sent, and a good one reaches the cloud stand-in and closes the form.
 */
@RunWith(RobolectricTestRunner.class)
public class FeedbackActivityTest extends RouterScreenTestBase {

    @Test
    public void refusesTooShortFeedbackAndSendsAGoodOne() throws Exception {
        FeedbackActivity form = Robolectric.buildActivity(FeedbackActivity.class,
                new Intent(app, FeedbackActivity.class)).setup().get();
        EditText content = form.findViewById(R.id.content);
        ((EditText) form.findViewById(R.id.contact)).setText("me@example.com");

        content.setText("ok");
        assertEquals("2/240", ((TextView) form.findViewById(R.id.content_count)).getText().toString());
        form.findViewById(R.id.id_plugin_header_btn_layout).performClick();
        assertEquals(form.getString(R.string.feedback_content_too_short), latestToast());

        content.setText("The speed test hangs");
        form.findViewById(R.id.id_plugin_header_btn_layout).performClick();
        waitUntil(form::isFinishing);
        assertEquals(1, standIn.cloud.feedback.size());
        assertEquals("The speed test hangs", standIn.cloud.feedback.get(0).get("feedback"));
        assertEquals("me@example.com", standIn.cloud.feedback.get(0).get("contact_content"));
    }
}
