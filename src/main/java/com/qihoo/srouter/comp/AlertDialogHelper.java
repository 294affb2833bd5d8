/*
 * Wraps a styled Dialog built from a fixed layout. The layout has a title, a close button,
 * positive and negative buttons, a scrolling content area, a checkbox and an edit field. The
 * constructor looks these views up and inflates a text-and-icon block into the scroll area. The
 * helper is the click listener for the buttons and the checkbox. onClick runs the stored listener
 * for the clicked view, then dismisses the dialog unless autoDismiss is off. A checkbox click
 * never dismisses. The static show methods fill in a dialog and show it at once, while create and
 * createWithOption return one for the caller to fill and show.
 */
package com.qihoo.srouter.comp;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;

import com.qihoo.srouter.R;

import java.lang.ref.WeakReference;

public final class AlertDialogHelper implements View.OnClickListener {

    /**
     * Run by onClick for their view; a null listener is skipped, but the tap still dismisses when
     * autoDismiss is true.
     */
    private View.OnClickListener closeListener;
    private View.OnClickListener positiveListener;
    private View.OnClickListener negativeListener;
    private View.OnClickListener checkListener;

    private Context context;
    private Dialog dialog;

    private View titleLayout;
    private TextView titleView;

    private ImageButton closeButton;
    private Button positiveButton;
    private Button negativeButton;

    private CheckBox checkBox;
    private EditText editText; // 供用户输入时使用

    /**
     * When true, a close, positive or negative tap dismisses the dialog after that button's
     * listener runs.
     */
    private boolean autoDismiss = true;
    private ScrollView contentScroll;
    private TextView contentText;
    private ImageView contentIcon;

    private AlertDialogHelper(Context context) {
        this.context = context;
        dialog = new Dialog(context, R.style.CustomDialog);
        // The content view must be set before the lookups below, since findViewById searches the
        // dialog's window.
        dialog.setContentView(R.layout.view_alert_dialog);

        titleLayout = findViewById(R.id.dialog_title_layout);
        titleView = (TextView) findViewById(R.id.id_alert_dialog_title);

        closeButton = (ImageButton) findViewById(R.id.id_alert_dialog_close_btn);
        closeButton.setOnClickListener(this);

        negativeButton = (Button) findViewById(R.id.id_alert_dialog_negative_btn);
        negativeButton.setOnClickListener(this);

        positiveButton = (Button) findViewById(R.id.id_alert_dialog_positive_btn);
        positiveButton.setOnClickListener(this);

        contentScroll = (ScrollView) findViewById(R.id.id_alert_dialog_content);

        checkBox = (CheckBox) findViewById(R.id.id_alert_dialog_checkbox);

        editText = (EditText) findViewById(R.id.id_alert_edit);

        // Inflated without a parent, then attached to the scroll view by addContentView, so
        // contentText and contentIcon live inside contentScroll.
        View contentLayout = getLayoutInflater().inflate(R.layout.view_alert_dialog_content, null);
        contentText = (TextView) contentLayout.findViewById(R.id.alert_content_text);
        contentIcon = (ImageView) contentLayout.findViewById(R.id.alert_content_icon);

        addContentView(contentLayout);
    }

    private AlertDialogHelper(Context context, boolean visible) {
        this(context);
        // Edit mode hides the whole scroll area, text and icon included, and shows the edit field
        // in its place; getInputText reads that field.
        if (visible) {
            editText.setVisibility(View.VISIBLE);
            contentScroll.setVisibility(View.GONE);
        }
    }

    public TextView getTitleView() {
        return titleView;
    }

    public void setTitleBackground(int resId) {
        titleLayout.setBackgroundResource(resId);
    }

    public void showAsSystemAlert() {
        // A system alert window needs no activity token, but Android requires the
        // SYSTEM_ALERT_WINDOW permission; call this before show, as showConfirm does.
        dialog.getWindow().setType(WindowManager.LayoutParams.TYPE_SYSTEM_ALERT);
    }

    public View findViewById(int id) {
        return dialog.findViewById(id);
    }

    public LayoutInflater getLayoutInflater() {
        return dialog.getLayoutInflater();
    }

    public void setTitle(CharSequence title) {
        titleView.setText(title);
    }

    public void setTitleRes(int id) {
        titleView.setText(id);
    }

    public void addContentView(View contentView) {
        contentScroll.addView(contentView);
    }

    public void setContent(CharSequence content) {
        // -1 is never a resource id, so this always hides the icon.
        setIconAndContent(-1, content);
    }

    public void setIconAndContent(int iconId, CharSequence content) {
        // Only positive ids count as icons, so 0 or -1 hides the icon view entirely.
        if (iconId > 0) {
            setIconRes(iconId);
            showIcon();
        } else {
            hideIcon();
        }
        // Icon-and-text content is always left-aligned; use setContentWithGravity afterwards for
        // another alignment.
        setContentWithGravity(content, Gravity.LEFT);
    }

    public void setContentWithGravity(CharSequence content, int gravity) {
        contentText.setText(content);
        contentText.setGravity(gravity);
    }

    private void setIconRes(int iconId) {
        contentIcon.setImageResource(iconId);
    }

    private void showIcon() {
        contentIcon.setVisibility(View.VISIBLE);
    }

    private void hideIcon() {
        contentIcon.setVisibility(View.GONE);
    }

    public void setContentRes(int id) {
        setContentResWithGravity(id, Gravity.LEFT);
    }

    public void setContentResWithGravity(int id, int gravity) {
        setContentWithGravity(context.getText(id), gravity);
    }

    public void setPositiveButtonRes(int id, View.OnClickListener l) {
        setPositiveButton(context.getText(id), l);
    }

    public void setPositiveButton(CharSequence text, View.OnClickListener l) {
        positiveButton.setText(text);
        // Makes the button visible and stores l for onClick; a null l leaves the button as a
        // dismiss-only button.
        positiveButton.setVisibility(View.VISIBLE);
        positiveListener = l;
    }

    public void setNegativeButtonRes(int id, View.OnClickListener l) {
        setNegativeButton(context.getText(id), l);
    }

    public void setNegativeButton(CharSequence text, View.OnClickListener l) {
        negativeButton.setText(text);
        negativeButton.setVisibility(View.VISIBLE);
        negativeListener = l;
    }

    public void setCheckBox(CharSequence text, View.OnClickListener l) {
        checkBox.setVisibility(View.VISIBLE);
        checkBox.setText(text);
        checkListener = l;
        // The checkbox is wired to onClick only once this is called.
        checkBox.setOnClickListener(this);
    }

    public void setDismissListener(DialogInterface.OnDismissListener dl) {
        dialog.setOnDismissListener(dl);
    }

    public boolean isChecked() {
        return checkBox.isChecked();
    }

    public void show() {
        try {
            // Exceptions are swallowed, for example a BadTokenException when the activity's window
            // is gone, so a failed show is silent.
            dialog.show();
        } catch (Exception e) {
        }
    }

    public void dismiss() {
        try {
            dialog.dismiss();
        } catch (Exception e) {
        }
    }

    public void setCancelable(boolean flag) {
        dialog.setCancelable(flag);
    }

    public void setCancelListener(DialogInterface.OnCancelListener cl) {
        dialog.setOnCancelListener(cl);
    }

    @Override
    public void onClick(View v) {
        // Dispatch is by view id, so only the views registered in the constructor and setCheckBox
        // reach a case.
        switch (v.getId()) {
            case R.id.id_alert_dialog_close_btn:
                if (closeListener != null) {
                    closeListener.onClick(v);
                }
                break;
            case R.id.id_alert_dialog_positive_btn:
                if (positiveListener != null) {
                    positiveListener.onClick(v);
                }
                break;
            case R.id.id_alert_dialog_negative_btn:
                if (negativeListener != null) {
                    negativeListener.onClick(v);
                }
                break;
            case R.id.id_alert_dialog_checkbox:
                if (checkListener != null) {
                    checkListener.onClick(v);
                }
                // Ticking the box keeps the dialog open; it is read when a button is pressed.
                return;
        }
        // Close, positive and negative taps fall through to here; checkbox taps returned above.
        if (autoDismiss) {
            dismiss();
        }
    }

    public void setAutoDismiss(boolean autoDismiss) {
        this.autoDismiss = autoDismiss;
    }

    /**
     * Set only by createInstance, which the static show methods use; it is weak, so it never keeps
     * a dialog or its context alive.
     */
    private static WeakReference lastInstance;

    private static AlertDialogHelper createInstance(Context context) {
        AlertDialogHelper helper = new AlertDialogHelper(context);
        lastInstance = new WeakReference(helper);
        return helper;
    }

    public static AlertDialogHelper create(Context context) {
        // Builds the normal text layout, not the edit layout.
        return createWithOption(context, false);
    }
    
    public static AlertDialogHelper createWithOption(Context context,
            boolean changeToEdit) {
        // Skips lastInstance, unlike the static show methods.
        return new AlertDialogHelper(context, changeToEdit);
    }

    /**
     * Confirm/cancel dialog; visible true shows it as a system alert window, which needs no
     * activity.
     */
    public static void showConfirm(Context context, CharSequence title, CharSequence content,
            boolean visible,
            View.OnClickListener positiveListener, View.OnClickListener negativeListener) {
        // Buttons get the shared confirm and cancel labels; both listeners may be null.
        AlertDialogHelper helper = createInstance(context);
        helper.setTitle(title);
        helper.setContent(content);
        helper.setPositiveButtonRes(R.string.confirm_label, positiveListener);
        helper.setNegativeButtonRes(R.string.cancel_label, negativeListener);
        if (visible) {
            // The window type is set before show, because it must be in place when the window is
            // added.
            helper.showAsSystemAlert();
        }
        helper.show();
    }
    
    public static void showConfirm(Context context, CharSequence title, CharSequence content,
            View.OnClickListener positiveListener, View.OnClickListener negativeListener) {
        showConfirm(context, title, content, false, positiveListener, negativeListener);
    }
   
    
    /**
     * Same content as showConfirm, but from resource ids.
     */
    public static void showConfirmRes(Context context, int titleId, int contentId,
            View.OnClickListener positiveListener, View.OnClickListener negativeListener) {
        // No system-alert option here; the dialog always needs an activity context.
        AlertDialogHelper helper = createInstance(context);
        helper.setTitleRes(titleId);
        helper.setContentRes(contentId);
        helper.setPositiveButtonRes(R.string.confirm_label, positiveListener);
        helper.setNegativeButtonRes(R.string.cancel_label, negativeListener);
        helper.show();
    }

    public static void showCustom(Context context, int titleId, int iconId, String content,
            int positiveStrId,
            View.OnClickListener positiveListener, int negativeStrId,
            View.OnClickListener negativeListener,
            DialogInterface.OnDismissListener dismissListener, boolean cancelable) {
        AlertDialogHelper helper = createInstance(context);
        helper.setTitleRes(titleId);
        // An iconId of 0 or less shows the text without an icon.
        helper.setIconAndContent(iconId, content);
        helper.setPositiveButtonRes(positiveStrId, positiveListener);
        helper.setNegativeButtonRes(negativeStrId, negativeListener);
        // Also fires after an auto-dismiss from a button tap, not only on cancel.
        helper.setDismissListener(dismissListener);
        helper.setCancelable(cancelable);
        helper.show();
    }

    public String getInputText() {
        // Meaningful only for a helper created with changeToEdit true, where this field is
        // visible.
        return editText.getText().toString();
    }

    public EditText getEditText() {
        return editText;
    }

    public boolean isShowing() {
        return dialog.isShowing();
    }

    public void setCanceledOnTouchOutside(boolean cancel) {
        dialog.setCanceledOnTouchOutside(cancel);
    }
}
