/*
 * Exercises the feedback form: the character counter, the length check that stops a send, the
 * cloud request with its sending dialog, cancelling that dialog, and the draft kept between
 * openings. Each test builds the form from an explicit intent and fills the content and contact
 * fields. It then taps the header button to send and waits for the form to finish or for the
 * cloud's recorded feedback list to change. The draft lives in RouterPrefs under
 * feed_back_contact, which is why one test seeds it and another reads it back.
 */
package com.qihoo.srouter.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;
import android.widget.TextView;

import com.qihoo.srouter.R;
import com.qihoo.srouter.ex.cache.RouterPrefs;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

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
        // The counter shows the typed length over a limit of 240, so two characters give 2/240.
        assertEquals("2/240", ((TextView) form.findViewById(R.id.content_count)).getText().toString());
        form.findViewById(R.id.id_plugin_header_btn_layout).performClick();
        // The refusal comes as a toast and the form stays open; nothing has been recorded yet, as
        // the later size of 1 confirms.
        assertEquals(form.getString(R.string.feedback_content_too_short), latestToast());

        content.setText("The speed test hangs");
        form.findViewById(R.id.id_plugin_header_btn_layout).performClick();
        // The form finishing is the sign of a successful send, after which the cloud holds exactly
        // this one entry.
        waitUntil(form::isFinishing);
        assertEquals(1, standIn.cloud.feedback.size());
        assertEquals("The speed test hangs", standIn.cloud.feedback.get(0).get("feedback"));
        assertEquals("me@example.com", standIn.cloud.feedback.get(0).get("contact_content"));
    }

    @Test
    public void theSendingDialogShowsAndASentFeedbackClearsTheDraft() throws Exception {
        // Despite the key's name, the value is the content draft, as the next check shows it
        // filling the content field.
        RouterPrefs.saveFlagString(app, "feed_back_contact", "The speed test hangs");
        FeedbackActivity form = Robolectric.buildActivity(FeedbackActivity.class,
                new Intent(app, FeedbackActivity.class)).setup().get();
        ((EditText) form.findViewById(R.id.contact)).setText("me@example.com");
        assertEquals("The speed test hangs", ((EditText) form.findViewById(R.id.content)).getText().toString());

        form.findViewById(R.id.id_plugin_header_btn_layout).performClick();
        Dialog sending = ShadowDialog.getLatestDialog();
        assertTrue(sending.isShowing());
        waitUntil(form::isFinishing);
        // By the time the form finishes, the sending dialog has been dismissed.
        assertFalse(sending.isShowing());
        assertEquals(form.getString(R.string.feedback_send_success), latestToast());
        // A successful send empties the stored draft.
        assertEquals("", RouterPrefs.loadFlagString(app, "feed_back_contact"));
    }

    @Test
    public void cancellingTheSendingDialogDropsTheAnswer() throws Exception {
        // Holds each reply back 2000 ms, so the dialog can be cancelled while the request is in
        // flight.
        standIn.setDelay(2000);
        FeedbackActivity form = Robolectric.buildActivity(FeedbackActivity.class,
                new Intent(app, FeedbackActivity.class)).setup().get();
        ((EditText) form.findViewById(R.id.contact)).setText("me@example.com");
        ((EditText) form.findViewById(R.id.content)).setText("The speed test hangs");
        form.findViewById(R.id.id_plugin_header_btn_layout).performClick();
        // The send is under way (a task cancelled before its thread starts never sends) and its
        // answer still held back by the stand-in.
        Thread.sleep(500);
        // Cancelling the dialog drops the task reference, which the null check confirms once the
        // main looper has run.
        ShadowDialog.getLatestDialog().cancel();
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(form.feedbackTask);

        // The request still reaches the cloud; only its answer is dropped.
        waitUntil(() -> standIn.cloud.feedback.size() == 1);
        // Gives the held answer time to arrive and the looper a chance to deliver it; the form
        // must still not finish.
        Thread.sleep(500);
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(form.isFinishing());
    }

    @Test
    public void theHeadersBackKeepsTheTypedTextAsTheBackKeyDoes() throws Exception {
        FeedbackActivity form = Robolectric.buildActivity(FeedbackActivity.class,
                new Intent(app, FeedbackActivity.class)).setup().get();
        ((EditText) form.findViewById(R.id.content)).setText("Half written");
        ((EditText) form.findViewById(R.id.contact)).setText("me@example.com");
        // The header's back button closes the form and keeps the draft, just as the back key does.
        form.findViewById(R.id.id_plugin_header_back_btn).performClick();
        assertTrue(form.isFinishing());

        FeedbackActivity again = Robolectric.buildActivity(FeedbackActivity.class,
                new Intent(app, FeedbackActivity.class)).setup().get();
        // A new form restores the unsent content.
        assertEquals("Half written", ((EditText) again.findViewById(R.id.content)).getText().toString());
    }
}
