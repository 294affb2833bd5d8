/*
 * Builds and drives a custom dialog from view_alert_dialog: a title bar with a close button, a
 * scrollable content area, an optional edit field, a checkbox, and positive and negative buttons.
 * The constructor looks up the views and registers the instance as the click listener for the
 * buttons and the checkbox. The setters store the caller's listeners, and onClick sends each click
 * to the matching listener by view id, then dismisses the dialog unless dismissal was turned off.
 * Static showAlert helpers build, fill and show a dialog in one call and keep a weak reference to
 * the newest one so hideAlert can close it. makeAlert returns an unshown dialog for the caller to
 * fill.
 */
package com.qihoo.srouter.comp;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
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

public final class DialogAlert implements View.OnClickListener {

	private Dialog mDialog;
	private Context mContext;
	private TextView mAlertTitle;
	private ImageButton mCloseBtn;
	private Button mPositiveBtn;
	private Button mNegativeBtn;
	private CheckBox mCheckBox;
	private ScrollView mAlertContent;
	private EditText mEditText;
	/**
	 * Caller listeners for negative, positive, close and checkbox clicks; any of them may be null,
	 * and onClick then skips the call but still applies the dismiss rule.
	 */
	private View.OnClickListener mNListener;
	private View.OnClickListener mPListener;
	private View.OnClickListener mCListener;
	private View.OnClickListener mCheckBoxListener;
	private boolean mDismissable = true;
	private TextView mContentText;
	private ImageView mContentIcon;
	/**
	 * Set only by newAlert, so it tracks the last dialog made by a showAlert overload and never
	 * those from makeAlert; being weak, it lets that dialog be garbage collected, after which
	 * hideAlert does nothing.
	 */
	private static WeakReference<DialogAlert> mAlert;
	private View mDialogTitleLayout;

	private DialogAlert(Context context) {
		this.mContext = context;
		mDialog = new Dialog(context, R.style.CustomDialog);
		// The content view must be set before the findViewById calls below, which search the
		// dialog's window for the layout's views.
		mDialog.setContentView(R.layout.view_alert_dialog);

		mDialogTitleLayout = this.findViewById(R.id.dialog_title_layout);
		mAlertTitle = (TextView) findViewById(R.id.id_alert_dialog_title);
		mCloseBtn = (ImageButton) findViewById(R.id.id_alert_dialog_close_btn);
		// This one object handles clicks for close, negative, positive and the checkbox; onClick
		// tells them apart by id.
		mCloseBtn.setOnClickListener(this);
		mNegativeBtn = (Button) findViewById(R.id.id_alert_dialog_negative_btn);
		mNegativeBtn.setOnClickListener(this);
		mPositiveBtn = (Button) findViewById(R.id.id_alert_dialog_positive_btn);
		mPositiveBtn.setOnClickListener(this);
		mAlertContent = (ScrollView) findViewById(R.id.id_alert_dialog_content);
		mCheckBox = (CheckBox) findViewById(R.id.id_alert_dialog_checkbox);
		mCheckBox.setOnClickListener(this);
		mEditText = (EditText) findViewById(R.id.id_alert_edit);

		// The default content holds a text and an icon, and setContentText and setContent write
		// into it, so they only show while it is still the scroll view's child; any setContentView
		// call replaces it.
		View contentView = getLayoutInflater().inflate(
				R.layout.view_alert_dialog_content, null);
		mContentText = (TextView) contentView
				.findViewById(R.id.alert_content_text);
		mContentIcon = (ImageView) contentView
				.findViewById(R.id.alert_content_icon);
		setContentView(contentView);
	}

	public TextView getDialogAlertTitle() {
		return mAlertTitle;
	}

	public void setDialogTitleBg(int resid) {
		mDialogTitleLayout.setBackgroundResource(resid);
	}

	/**
	 * 将Dialog设置为后台模式,也就是不需要前台显示的模式.
	 */
	public void setBackgroudMode() {
		// Switches the window to the system alert type so it can appear above other windows; the
		// type must be set before show adds the window.
		mDialog.getWindow().setType(
				WindowManager.LayoutParams.TYPE_SYSTEM_ALERT);
	}

	private DialogAlert(Context context, boolean showEditText) {
		this(context);
		// When showEditText is false, the visibilities from the layout are left as they are.
		if (showEditText) {
			mEditText.setVisibility(View.VISIBLE);
			mAlertContent.setVisibility(View.GONE);
		}
	}

	public View findViewById(int id) {
		return mDialog.findViewById(id);
	}

	public LayoutInflater getLayoutInflater() {
		return mDialog.getLayoutInflater();
	}

	public void setTitleText(CharSequence text) {
		mAlertTitle.setText(text);
	}

	public void setTitleText(int textId) {
		mAlertTitle.setText(textId);
	}

	public void setContentView(View view, ViewGroup.LayoutParams params) {
		// Each setContentView overload clears the scroll view first because a ScrollView accepts
		// only one direct child.
		mAlertContent.removeAllViews();
		mAlertContent.addView(view, params);
	}

	public void setContentView(View view) {
		mAlertContent.removeAllViews();
		mAlertContent.addView(view);
	}

	public void setContentView(View view, int width, int height) {
		mAlertContent.removeAllViews();
		mAlertContent.addView(view, width, height);
	}

	public void setContentView(int resId) {
		mAlertContent.removeAllViews();
		// Passing mAlertContent as the root attaches the inflated views to it directly.
		getLayoutInflater().inflate(resId, mAlertContent);
	}

	public void setContentText(CharSequence text) {
		// -1 is not a positive resource id, so setContent hides the icon and the text is left
		// aligned.
		setContent(-1, text);
	}

	public void setContent(int resId, CharSequence text) {
		// Only an id above zero shows an icon; zero or a negative value hides it. Example:
		// setContent(0, "x") hides the icon and shows x left aligned.
		if (resId > 0) {
			setContextIcon(resId);
			showContextIcon();
		} else {
			hideContextIcon();
		}
		setContentText(text, Gravity.LEFT);
	}

	public void setContentText(CharSequence text, int gravity) {
		mContentText.setText(text);
		mContentText.setGravity(gravity);
	}

	public void setViewVisible(View v) {
		v.setVisibility(View.VISIBLE);
	}

	private void setContextIcon(int res) {
		mContentIcon.setImageResource(res);
	}

	private void showContextIcon() {
		mContentIcon.setVisibility(View.VISIBLE);
	}

	private void hideContextIcon() {
		mContentIcon.setVisibility(View.GONE);
	}

	public void setContentText(int textId) {
		setContentText(textId, Gravity.LEFT);
	}

	public void setContentText(int textId, int gravity) {
		setContentText(mContext.getText(textId), gravity);
	}

	public void setPositiveButton(int textId, View.OnClickListener listener) {
		setPositiveButton(mContext.getText(textId), listener);
	}

	public void setCloseButton(View.OnClickListener listener) {
		// A null listener still shows the button; clicking it then only dismisses the dialog, and
		// only while dismissable is true.
		mCloseBtn.setVisibility(View.VISIBLE);
		mCListener = listener;
	}

	public void setPositiveButton(CharSequence text,
			View.OnClickListener listener) {
		mPositiveBtn.setText(text);
		mPositiveBtn.setVisibility(View.VISIBLE);
		mPListener = listener;
	}

	public void setNegativeButton(int textId, View.OnClickListener listener) {
		setNegativeButton(mContext.getText(textId), listener);
	}

	public void setNegativeButton(CharSequence text,
			View.OnClickListener listener) {
		mNegativeBtn.setText(text);
		mNegativeBtn.setVisibility(View.VISIBLE);
		mNListener = listener;
	}

	public void setDialogCheckBox(CharSequence text,
			View.OnClickListener listener) {
		mCheckBox.setVisibility(View.VISIBLE);
		mCheckBox.setText(text);
		mCheckBoxListener = listener;
	}

	public void setOnDismissListener(DialogInterface.OnDismissListener listener) {
		mDialog.setOnDismissListener(listener);
	}

	public boolean isDialogCheckBoxChecked() {
		return mCheckBox.isChecked();
	}

	public void show() {
		// Any exception from showing is swallowed, so the caller gets no signal if the window
		// could not be added.
		try {
			mDialog.show();
		} catch (Exception e) {

		}
	}

	public void dismiss() {
		try {
			// As in show, a failure to remove the window is swallowed.
			mDialog.dismiss();
		} catch (Exception e) {
		}
	}

	public void setCancelable(boolean cancelable) {
		mDialog.setCancelable(cancelable);
	}

	public void setOnCancleListener(DialogInterface.OnCancelListener listener) {
		mDialog.setOnCancelListener(listener);
	}

	@Override
	public void onClick(View v) {
		// Each listener runs before the automatic dismiss, so it can still read
		// isDialogCheckBoxChecked or getEditText while the dialog is on screen.
		int vId = v.getId();

		switch (vId) {
		case R.id.id_alert_dialog_close_btn:
			if (mCListener != null) {
				mCListener.onClick(v);
			}
			break;
		case R.id.id_alert_dialog_checkbox:
			if (mCheckBoxListener != null) {
				mCheckBoxListener.onClick(v);
			}
			// Ticking the box keeps the dialog open.
			return;
		case R.id.id_alert_dialog_negative_btn:
			if (mNListener != null) {
				mNListener.onClick(v);
			}
			break;
		case R.id.id_alert_dialog_positive_btn:
			if (mPListener != null) {
				mPListener.onClick(v);
			}
			break;
		}

		// Reached for the close, negative and positive buttons and any other id routed here; only
		// the checkbox case returns before it.
		if (mDismissable)
			this.dismiss();
	}

	/*
	 * When dismissable is true, the dialog dismisses after any of its buttons
	 * is clicked, whether or not a listener was set for it
	 */
	public void setDismissable(boolean dismissable) {
		mDismissable = dismissable;
	}

	private static DialogAlert newAlert(Context context) {
		DialogAlert da = new DialogAlert(context);
		// Overwrites the previous reference, so only the newest dialog can be closed by hideAlert.
		mAlert = new WeakReference<DialogAlert>(da);
		return da;
	}

	public static DialogAlert makeAlert(Context context) {
		return makeAlert(context, false);
	}

	public static DialogAlert makeAlert(Context context, boolean showEditText) {
		// Skips newAlert, so hideAlert never reaches dialogs made here.
		return new DialogAlert(context, showEditText);
	}

	public static void showAlert(Context context, CharSequence title,
			CharSequence content, View.OnClickListener plistener,
			boolean cancel) {
		DialogAlert alert = newAlert(context);
		alert.setTitleText(title);
		alert.setContentText(content);
		alert.setPositiveButton(R.string.confirm_label, plistener);
		alert.show();
	}

	public static void showAlert(Context context, CharSequence title,
			CharSequence content, View.OnClickListener plistener) {
		DialogAlert alert = newAlert(context);
		alert.setTitleText(title);
		alert.setContentText(content);
		alert.setPositiveButton(R.string.confirm_label, plistener);
		alert.show();
	}

	public static void showAlert(Context context, CharSequence title,
			CharSequence content, View.OnClickListener plistener,
			View.OnClickListener nlistener, boolean cancelable) {
		DialogAlert alert = newAlert(context);
		alert.setTitleText(title);
		alert.setContentText(content);
		alert.setPositiveButton(R.string.confirm_label, plistener);
		alert.setNegativeButton(R.string.cancel_label, nlistener);
		// With cancelable false, the back key does not close the dialog.
		alert.setCancelable(cancelable);
		alert.show();
	}

	public static void showAlert(Context context, CharSequence title,
			CharSequence content, boolean isBackgroundMode,
			View.OnClickListener plistener, View.OnClickListener nlistener) {
		DialogAlert alert = newAlert(context);
		alert.setTitleText(title);
		alert.setContentText(content);
		alert.setPositiveButton(R.string.confirm_label, plistener);
		alert.setNegativeButton(R.string.cancel_label, nlistener);
		if (isBackgroundMode) {
			alert.setBackgroudMode();
		}
		alert.show();
	}

	public static void showAlert(Context context, CharSequence title,
			CharSequence content, View.OnClickListener plistener,
			View.OnClickListener nlistener) {
		// Delegates with isBackgroundMode false, so the dialog keeps its normal window type.
		showAlert(context, title, content, false, plistener, nlistener);
	}

	public static void showAlert(Context context, int titleTextId,
			int contentTextId, View.OnClickListener plistener) {
		DialogAlert alert = newAlert(context);
		alert.setTitleText(titleTextId);
		alert.setContentText(contentTextId);
		alert.setPositiveButton(R.string.confirm_label, plistener);
		alert.show();
	}

	public static void showAlert(Context context, int titleTextId,
			int contentTextId, View.OnClickListener plistener,
			View.OnClickListener nlistener) {
		DialogAlert alert = newAlert(context);
		alert.setTitleText(titleTextId);
		alert.setContentText(contentTextId);
		alert.setPositiveButton(R.string.confirm_label, plistener);
		alert.setNegativeButton(R.string.cancel_label, nlistener);
		alert.show();
	}

	public static void showAlert(Context context, int titleTextId,
			int resId, String contentTex, int pText,
			View.OnClickListener plistener, int nText,
			View.OnClickListener nlistener, DialogInterface.OnDismissListener listener, boolean cancelable) {
		DialogAlert alert = newAlert(context);
		alert.setTitleText(titleTextId);
		// resId picks the content icon by the same rule as setContent; pText and nText are string
		// ids for the button labels.
		alert.setContent(resId, contentTex);
		alert.setPositiveButton(pText, plistener);
		alert.setNegativeButton(nText, nlistener);
		alert.setOnDismissListener(listener);
		alert.setCancelable(cancelable);
		alert.show();
	}

	public String getEditText() {
		return mEditText.getText().toString();
	}

	public EditText getEditTextView() {
		return mEditText;
	}

	public static void hideAlert() {
		// Returns quietly when no showAlert dialog has been made yet or the last one has been
		// collected.
		if (mAlert != null) {
			DialogAlert da = mAlert.get();
			if (da != null) {
				da.dismiss();
			}
		}
	}

	public boolean isShowing() {
		return mDialog.isShowing();
	}

	public void setCanceledOnTouchOutside(boolean cancel) {
		mDialog.setCanceledOnTouchOutside(cancel);
	}
}
