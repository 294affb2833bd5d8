/*
 * Collects a feedback message and a contact string, checks their trimmed lengths and submits them
 * through FeedbackTask behind a cancelable loading dialog. Drafts live in RouterPrefs under two
 * keys. Pressing back stores the message text under "feed_back_contact". The contact type and
 * contact text are stored as JSON under "feed_back_content" when the checkbox is ticked, and that
 * key is cleared otherwise; send and onBackPressed both run this save-or-clear step. onCreate
 * reads both keys back into the edit boxes.
 */
package com.qihoo.srouter.activity;

import android.content.Context;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import com.qihoo.srouter.R;
import com.qihoo.srouter.comp.LoadingDialog;
import com.qihoo.srouter.activity.view.HeaderView;
import com.qihoo.srouter.ex.cache.RouterPrefs;
import com.qihoo.srouter.task.FeedbackTask;
import com.qihoo.srouter.util.ToastHelper;

import org.json.JSONException;
import org.json.JSONObject;

public class FeedbackActivity extends SlideAnimActivity {

    /**
     * Strict lower bound: isContentValid rejects lengths up to and including 2, so the shortest
     * accepted message has 3 characters after trimming.
     */
    private static final int CONTENT_MIN = 2;
    /**
     * Used as the input filter length and in the counter text, so the box cannot hold more than
     * 240 characters; isContentValid checks the same limit again.
     */
    private static final int CONTENT_MAX = 240;
    private static final int CONTACT_MAX = 40;

    Context context;

    EditText contentEdit;
    TextView contentCount;
    private EditText contactEdit;
    CheckBox contactCheckBox;
    private Spinner contactSpinner;
    FeedbackTask feedbackTask;
    private String[] contactTypes;
    /**
     * Index into contactTypes as saved by buildContentJson; send passes it one-based, so index 0
     * goes to the task as "1".
     */
    private int contactType;
    private String contactTypeName;
    private String contactContent;

    private HeaderView headerView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = this;
        // Loaded before the draft is restored below, because restoring indexes into this array.
        contactTypes = getResources().getStringArray(R.array.contact_type);
        setContentView(R.layout.activity_feedback);

        contactEdit = (EditText) findViewById(R.id.contact);
        contactEdit.setFilters(new InputFilter[]{
                new InputFilter.LengthFilter(CONTACT_MAX),
        });

        contentEdit = (EditText) findViewById(R.id.content);
        contentEdit.setFilters(new InputFilter[]{
                new InputFilter.LengthFilter(CONTENT_MAX),
        });
        contentCount = (TextView) findViewById(R.id.content_count);
        // Only afterTextChanged does work: every edit formats the current length and CONTENT_MAX
        // into the counter string.
        contentEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                String content = getString(R.string.feedback_content_count,
                        s.length(), CONTENT_MAX);
                contentCount.setText(content);
            }
        });

        contactCheckBox = (CheckBox) findViewById(R.id.contact_checkbox);

        headerView = new HeaderView(this);
        headerView.setTitleRes(R.string.feedback_title);
        headerView.setBackClickListener(new FeedbackSubmitListener(this));
        headerView.setBtnLayoutVisible(true);
        headerView.setBtnTextRes(R.string.feedback_send);
        headerView.setBtnClickListener(new SendListener());

        // Restores the contact draft written by buildContentJson. A malformed JSON value or an
        // out-of-range contact_type throws and is caught; in the out-of-range case the exception
        // fires before setText, so the contact box stays empty.
        String feedbackContent = RouterPrefs.loadFlagString(context, "feed_back_content");
        if (!TextUtils.isEmpty(feedbackContent)) {
            try {
                JSONObject jsonObject = new JSONObject(feedbackContent);
                // optInt yields 0 when the key is missing, so such a draft falls back to the first
                // contact type.
                int contactType = jsonObject.optInt("contact_type");
                // the contact type spinner is not part of the layout
                if (contactSpinner != null) {
                    contactSpinner.setSelection(contactType);
                }
                contactTypeName = contactTypes[contactType];
                contactContent = jsonObject.optString("contact_content");
                contactEdit.setText(contactContent);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        // Despite its name, this key holds the message body that onBackPressed saved from
        // contentEdit, which is why it is restored into contentEdit.
        String feedbackContact = RouterPrefs.loadFlagString(context, "feed_back_contact");
        if (!TextUtils.isEmpty(feedbackContact)) {
            // setText fires the TextWatcher above, so the counter reflects the restored text
            // without a separate update.
            contentEdit.setText(feedbackContact);
        }
    }

    public void send(View target) {
        final String content = contentEdit.getText().toString().trim();
        final String contact = contactEdit.getText().toString().trim();
        // Short-circuit evaluation checks the contact only after the content passes, so at most
        // one error toast appears.
        if (!isContentValid(content) ||
                !isContactValid(contact)) {
            return;
        }

        // The draft is saved or cleared before the request starts, so the choice holds even when
        // sending fails or is canceled.
        if (contactCheckBox.isChecked()) {
            //save content
            saveContent();
        } else {
            RouterPrefs.saveFlagString(FeedbackActivity.this, "feed_back_content", "");
        }

        final LoadingDialog dialog = LoadingDialog.create(context, R.string.feedback_sending);

        dialog.setCancelable(true);
        dialog.setOnCancelListener(new FeedbackCancelListener(this));
        final FeedbackSendCallback sendCallback = new FeedbackSendCallback(this, dialog);

        feedbackTask = new FeedbackTask(this);
        feedbackTask.execute(new FeedbackTask.Callback() {
            @Override
            public void onTaskStarted() {
                sendCallback.onStart();
            }

            @Override
            public void onTaskFinished(FeedbackTask.Result result) {
                if (dialog.isShowing()) {
                    dialog.dismiss();
                }
                // A null result is reported as no network, and a non-zero code as a send failure.
                // Only code 0 reaches sendCallback.parseResponse.
                if (result == null) {
                    ToastHelper.showBottomToast(context, R.string.network_not_available);
                    return;
                }
                if (result.code == 0) {
                    sendCallback.parseResponse(result.code, null, result);
                } else {
                    ToastHelper.showBottomToast(context, R.string.feedback_send_failed);
                }
            }
        }, String.valueOf(contactType + 1), contact, content);
    }

    @Override
    public void onBackPressed() {
        // The untrimmed text is saved here, unlike in send, so surrounding whitespace survives in
        // the draft.
        String content = contentEdit.getText().toString();
        RouterPrefs.saveFlagString(FeedbackActivity.this, "feed_back_contact", content);
        if (contactCheckBox.isChecked()) {
            //save content
            saveContent();
        } else {
            RouterPrefs.saveFlagString(FeedbackActivity.this, "feed_back_content", "");
        }
        super.onBackPressed();
    }

    private class SendListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            send(v);
        }
    }

    /**
     * Serialises the contact type and contact text for onCreate to read back on the next visit.
     */
    final void saveContent() {
        RouterPrefs.saveFlagString(FeedbackActivity.this,
                "feed_back_content",
                buildContentJson().toString());
    }

    private JSONObject buildContentJson() {
        JSONObject jsonObject = new JSONObject();

        try {
            jsonObject.put("contact_type", contactType);
            jsonObject.put("contact_content", contactEdit.getText());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jsonObject;
    }

    /**
     * Accepted lengths are 3 to 240 inclusive; for example "ok" (length 2) triggers the too-short
     * toast.
     */
    private boolean isContentValid(CharSequence content) {
        if (TextUtils.isEmpty(content) || content.length() <= CONTENT_MIN) {
            ToastHelper.showBottomToast(context, R.string.feedback_content_too_short);
            return false;
        }

        if (content.length() > CONTENT_MAX) {
            ToastHelper.showBottomToast(context, getString(R.string.feedback_content_too_long, CONTENT_MAX));
            return false;
        }
        return true;
    }

    /**
     * A contact is accepted with 1 to 40 characters after trimming.
     */
    private boolean isContactValid(String content) {
        if (TextUtils.isEmpty(content)) {
            ToastHelper.showBottomToast(this, R.string.feedback_contact_empty);
            return false;
        } else if (content.length() > CONTACT_MAX) {
            ToastHelper.showBottomToast(context, getString(R.string.feedback_contact_too_long, CONTACT_MAX));
            return false;
        }
        return true;
    }

    @Override
    public boolean isSlideBackStyle() {
        return true;
    }
}
