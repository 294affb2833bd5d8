/*
 * Wraps an Android Dialog built from a fixed alert layout with a title, a scrolling content area,
 * an optional edit box, positive, negative and close buttons and a checkbox. The instance is the
 * click listener of four of those controls: onClick forwards each click to the listener stored by
 * the matching setter and then dismisses the dialog unless setDismissable(false) was called. The
 * static showAlert helpers get an instance from newAlert, which reuses the weakly held shared
 * alert while it is still reachable, fill in title, content and buttons, and call show. makeAlert
 * instead always builds a new instance that the shared reference and hideAlert never see.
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
import com.qihoo.srouter.util.LogUtil;

import java.lang.ref.WeakReference;

/**
 * 二次封装Dialog
 */

public final class SingletonDialogAlert implements View.OnClickListener {

	/**
	 * Context given to the constructor; every string resource id for content and buttons is
	 * resolved through it, and a reused shared instance keeps it even when newAlert gets another
	 * context.
	 */
	private Context mContext;
	private TextView mAlertTitle;
	private ScrollView mAlertContent;
	private Button mNegativeBtn;
	private Button mPositiveBtn;
	private ImageButton mCloseBtn;
	private CheckBox mCheckBox;

	/**
	 * Weak handle to the shared alert read by newAlert and hideAlert; only newAlert writes it.
	 */
	private static WeakReference<SingletonDialogAlert> mAlert;
	/**
	 * Listeners that onClick calls for the positive, negative and close buttons; each may be null,
	 * and then a click only dismisses.
	 */
	private View.OnClickListener mPListener;
	private View.OnClickListener mNListener;
	private View.OnClickListener mCListener;

	/**
	 * Called on checkbox clicks; unlike the button listeners, it never leads to dismissal.
	 */
	private View.OnClickListener mCheckBoxListener;
	private Dialog mDialog;

	/**
	 * Text and icon of the default content view built in the constructor; setContent and every
	 * setContentText overload write only to these.
	 */
	private TextView mContentText;
	private ImageView mContentIcon;
	private boolean mDismissable = true;

	private EditText mEditText;
	
	/**
	 * Gives the dialog window the system alert window type; the constructor calls it once, right
	 * after the dialog is built.
	 */
	public void setBackgroudMode() {
		mDialog.getWindow().setType(WindowManager.LayoutParams.TYPE_SYSTEM_ALERT);
	}

	private SingletonDialogAlert(Context context) {

		this.mContext = context;
		// Every findViewById below searches this layout, so an id missing from it gives null and
		// the next setOnClickListener call throws.
		mDialog = new Dialog(context, R.style.CustomDialog);

		mDialog.setContentView(R.layout.view_alert_dialog);

		setBackgroudMode();

		mAlertTitle = (TextView) findViewById(R.id.id_alert_dialog_title);

		mCloseBtn = (ImageButton) findViewById(R.id.id_alert_dialog_close_btn);
		// Close, negative, positive and checkbox all register this instance, so their clicks all
		// arrive in onClick.
		mCloseBtn.setOnClickListener(this);

		mNegativeBtn = (Button) findViewById(R.id.id_alert_dialog_negative_btn);
		mNegativeBtn.setOnClickListener(this);

		mPositiveBtn = (Button) findViewById(R.id.id_alert_dialog_positive_btn);
		mPositiveBtn.setOnClickListener(this);

		mAlertContent = (ScrollView) findViewById(R.id.id_alert_dialog_content);

		mCheckBox = (CheckBox) findViewById(R.id.id_alert_dialog_checkbox);
		mCheckBox.setOnClickListener(this);

		// The edit box gets no listener; it is only read through getEditText and getEditTextView.
		mEditText = (EditText) findViewById(R.id.id_alert_edit);
		/**
		 * 
		 * 构造内容View
		 */
		View dialogContentView = getLayoutInflater().inflate(
				R.layout.view_alert_dialog_content, null);
		// The ScrollView takes only one direct child. This text and icon view fills that slot
		// here, and any later setContentView call replaces it.
		mContentText = (TextView) dialogContentView
				.findViewById(R.id.alert_content_text);
		mContentIcon = (ImageView) dialogContentView
				.findViewById(R.id.alert_content_icon);
		/**
		 * 设置内容View
		 */
		setContentView(dialogContentView);

	}

	/**
	 * With flag true the edit box is shown and the scrolling content area hidden, so the dialog
	 * asks for text instead of showing a message; with false it matches the one-argument
	 * constructor.
	 */
	private SingletonDialogAlert(Context context, boolean flag) {
		this(context);
     if(flag){
    	 mEditText.setVisibility(View.VISIBLE);
    	 mAlertContent.setVisibility(View.GONE);
     }
	}

	/**
	 * Searches the dialog's own view tree, not anything reachable from mContext.
	 */
	public View findViewById(int id) {
		return mDialog.findViewById(id);
	}

	public LayoutInflater getLayoutInflater() {
		return mDialog.getLayoutInflater();

	}

	public void setTitleText(CharSequence title) {
		mAlertTitle.setText(title);
	}

	public void setTitleText(int titleId) {
		mAlertTitle.setText(titleId);

	}

	/**
	 * 设置Dialog内容View
	 * 
	 * @param view
	 * @param params
	 */
	public void setContentView(View view,
			ViewGroup.LayoutParams params) {
		// Clearing first keeps the ScrollView at its single allowed child; adding a second child
		// would throw.
		mAlertContent.removeAllViews();
		mAlertContent.addView(view, params);
	}

	/**
	 * 设置Dialog内容View
	 * 
	 * @param view
	 */
	public void setContentView(View view) {
		mAlertContent.removeAllViews();
		mAlertContent.addView(view);
	}

	/**
	 * 设置Dialog内容View
	 * 
	 * @param view
	 * @param width
	 * @param height
	 */
	public void setContentView(View view, int width, int height) {
		mAlertContent.removeAllViews();
		mAlertContent.addView(view, width, height);
	}

	/**
	 * 设置Dialog内容View
	 * 
	 * @param viewId
	 */
	public void setContentView(int viewId) {
		mAlertContent.removeAllViews();
		// Passing mAlertContent as root attaches the inflated layout as the new single child.
		getLayoutInflater().inflate(viewId, mAlertContent);
	}

	public void setContentText(CharSequence text) {
		// -1 is not a positive id, so setContent hides the icon and the text is left aligned.
		setContent(-1, text);
	}

	public void setContent(int iconId, CharSequence text) {
		// Only a positive id counts as an icon; for example setContent(0, text) and setContent(-1,
		// text) both hide it.
		if (0 < iconId) {
			setContextIcon(iconId);
			showContextIcon();
		} else {
			hideContextIcon();
		}
		setContentText(text, Gravity.LEFT);
	}

	public void setContentText(CharSequence text, int alingType) {
		// Writes to the default text view; after any setContentView that view is detached, so the
		// text is set but not shown.
		mContentText.setText(text);
		mContentText.setGravity(alingType);

	}

	public void setViewVisible(View view) {
		view.setVisibility(View.VISIBLE);
	}

	private void setContextIcon(int drawable) {
		mContentIcon.setImageResource(drawable);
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
		// Context.getText keeps any styling from the string resource.
		setContentText(mContext.getText(textId), gravity);
	}

	public void setPositiveButton(int textId,
			View.OnClickListener listener) {
		setPositiveButton(mContext.getText(textId), listener);
	}

	public void setCloseButton(
			View.OnClickListener listener) {
		// Only shows the button and stores the listener; the close button has no text to set.
		mCloseBtn.setVisibility(View.VISIBLE);
		mCListener = listener;
	}

	public void setPositiveButton(CharSequence text,
			View.OnClickListener listener) {
		mPositiveBtn.setText(text);
		mPositiveBtn.setVisibility(View.VISIBLE);
		mPListener = listener;

	}

	public void setNegativeButton(int textId,
			View.OnClickListener listener) {
		setNegativeButton(mContext.getText(textId), listener);
	}

	public void setNegativeButton(CharSequence text,
			View.OnClickListener listener) {
		mNegativeBtn.setText(text);
		// Makes the button visible again after newAlert hid it on reuse.
		mNegativeBtn.setVisibility(View.VISIBLE);
		mNListener = listener;
	}

	public void setDialogCheckBox(CharSequence text,
			View.OnClickListener listener) {
		// The checked state is not reset here, so a reused alert keeps the tick from its earlier
		// use.
		mCheckBox.setVisibility(View.VISIBLE);
		mCheckBox.setText(text);
		this.mCheckBoxListener = listener;

	}

	public void setOnDismissListener(
			DialogInterface.OnDismissListener listener) {
		mDialog.setOnDismissListener(listener);
	}

	public boolean isDialogCheckBoxChecked() {
		return mCheckBox.isChecked();

	}

	/**
	 * Exceptions from Dialog.show are logged, not rethrown; appending "" turns a null message into
	 * the text "null" for the log.
	 */
	public void show() {
		try {
			mDialog.show();
		} catch (Exception e) {
			LogUtil.d("SingletonDialogAlert", e.getMessage() + "");
		}
	}

	/**
	 * Any exception from Dialog.dismiss is dropped, so onClick and hideAlert can call this in any
	 * dialog state.
	 */
	public void dismiss() {
		try {
			mDialog.dismiss();
		} catch (Exception e) {
		}
	}

	public void setCancelable(boolean flag) {
		mDialog.setCancelable(flag);
	}

	/**
	 * Any click on a registered view but the checkbox dismisses the dialog when mDismissable is
	 * true, even if no listener is set. The listener runs first, so it can still read the edit box
	 * and checkbox, or call setDismissable(false) to keep the dialog open.
	 */
	public void onClick(View view) {
		int id = view.getId();
		switch (id) {
		case R.id.id_alert_dialog_close_btn:
			if (this.mCListener != null)
				mCListener.onClick(view);
			else
				break;
			break;

		case R.id.id_alert_dialog_checkbox:
			if (this.mCheckBoxListener != null)
				mCheckBoxListener.onClick(view);
			// Ticking the box keeps the dialog open.
			return;

		case R.id.id_alert_dialog_negative_btn:
			if (this.mNListener != null)
				mNListener.onClick(view);
			else
				break;
			break;

		case R.id.id_alert_dialog_positive_btn:
			if (this.mPListener != null)
				mPListener.onClick(view);
			else
				break;
			break;

		default:
			break;
		}

		if (mDismissable)
			dismiss();
	}

	public void setDismissable(boolean dismissable) {
		this.mDismissable = dismissable;
	}

	/**
	 * The shared instance stays reachable while its dialog shows, because its buttons hold it as
	 * click listener. Once it is dismissed, the reference may be cleared and a fresh instance
	 * built. A reused instance ignores context and keeps all earlier state but its negative
	 * button, which is hidden until the caller sets one. A close button, checkbox, dismiss
	 * listener or mDismissable set by an earlier alert stays in force unless the caller
	 * overwrites it.
	 */
	private static SingletonDialogAlert newAlert(Context context) {
		SingletonDialogAlert alert;
		if (mAlert != null) {
			alert = mAlert.get();
			if (null != alert) {
				alert.mNegativeBtn.setVisibility(View.GONE);
				return (SingletonDialogAlert) alert;
			}
		}
		alert = new SingletonDialogAlert(context);
		// Only a weak reference is stored, so this field alone keeps neither the alert, its dialog
		// nor the context reachable.
		mAlert = new WeakReference<SingletonDialogAlert>(alert);

		return (SingletonDialogAlert) alert;
	}

	/**
	 * Flag false gives the message form with the scrolling content area.
	 */
	public static SingletonDialogAlert makeAlert(Context context) {
		  return makeAlert(context,false);
	 }
	
	public static SingletonDialogAlert makeAlert(Context context,boolean flag) {
		SingletonDialogAlert alert;
		// Builds a fresh instance and never stores it in mAlert, so showAlert never reuses it and
		// hideAlert cannot dismiss it.
		alert = new SingletonDialogAlert(context,flag);
		return alert;
	}

	/**
	 * 通用Dialog
	 */
	public static void showAlert(Context context,
			CharSequence title,
			CharSequence content,
			View.OnClickListener listener, boolean cancel) {
		// Sets only title, content and the confirm button; since newAlert hid the negative button,
		// just the positive one of the two main buttons shows.
		SingletonDialogAlert alert = newAlert(context);
		alert.setTitleText(title);
		alert.setContentText(content);

		alert.setPositiveButton(R.string.confirm_label,
				listener);
		alert.show();
	}

	/**
	 * 通用Dialog
	 */
	public static void showAlert(Context context,
			CharSequence title,
			CharSequence content,
			View.OnClickListener listener) {
		SingletonDialogAlert alert = newAlert(context);
		alert.setTitleText(title);
		alert.setContentText(content);

		alert.setPositiveButton(R.string.confirm_label,
				listener);
		alert.show();

	}

	/**
	 * 通用Dialog
	 */
	public static void showAlert(Context context,
			CharSequence title,
			CharSequence content,
			View.OnClickListener positiveListener,
			View.OnClickListener negativeListener, boolean cancelable) {
		// The negative button is turned back on with the cancel label, and cancelable is applied
		// to the shared dialog, where it stays for later reuse.
		SingletonDialogAlert alert = newAlert(context);
		alert.setTitleText(title);
		alert.setContentText(content);

		alert.setPositiveButton(R.string.confirm_label,
				positiveListener);
		alert.setNegativeButton(R.string.cancel_label,
				negativeListener);

		alert.setCancelable(cancelable);
		alert.show();
	}

	/**
	 * 通用Dialog
	 */
	public static void showAlert(Context context,
			CharSequence title,
			CharSequence content,
			View.OnClickListener positiveListener,
			View.OnClickListener negativeListener) {
		SingletonDialogAlert alert = newAlert(context);
		alert.setTitleText(title);
		alert.setContentText(content);

		alert.setPositiveButton(R.string.confirm_label,
				positiveListener);
		alert.setNegativeButton(R.string.cancel_label,
				negativeListener);

		alert.show();

	}

	/**
	 * 通用Dialog
	 */
	public static void showAlert(Context context, int titleId,
			int contentId, View.OnClickListener listener) {
		// String ids are resolved through the alert's stored mContext, which for a reused instance
		// is the context of the call that built it.
		SingletonDialogAlert alert = newAlert(context);
		alert.setTitleText(titleId);
		alert.setContentText(contentId);
		alert.setPositiveButton(R.string.confirm_label,
				listener);
		alert.show();
	}

	/**
	 * 通用Dialog
	 */
	public static void showAlert(Context context, int titleId,
			int contentId, View.OnClickListener positiveListener,
			View.OnClickListener negativeListener) {
		SingletonDialogAlert alert = newAlert(context);
		alert.setTitleText(titleId);
		alert.setContentText(contentId);
		alert.setPositiveButton(R.string.confirm_label,
				positiveListener);
		alert.setNegativeButton(R.string.cancel_label,
				negativeListener);
		alert.show();
	}

	/**
	 * 通用Dialog
	 */
	public static void showAlert(Context context, String title,
			String content, View.OnClickListener positiveListener,
			View.OnClickListener negativeListener) {
		SingletonDialogAlert alert = newAlert(context);
		alert.setTitleText(title);
		alert.setContentText(content);
		alert.setPositiveButton(R.string.confirm_label,
				positiveListener);
		alert.setNegativeButton(R.string.cancel_label,
				negativeListener);
		alert.show();
	}

	public static void showAlert(Context context, int titleId,int contentIconId, String contentText,int ptId,
			View.OnClickListener positiveListener,int ntId,
			View.OnClickListener negativeListener,DialogInterface.OnDismissListener dismissListener, boolean cancelable) {
		// Sets the content icon and the dismiss listener; contentIconId of 0 or less hides the
		// icon, and ptId and ntId are string ids for the button labels.
		SingletonDialogAlert alert = newAlert(context);
		alert.setTitleText(titleId);
		alert.setContent(contentIconId, contentText);
		alert.setPositiveButton(ptId, positiveListener);
		alert.setNegativeButton(ntId, negativeListener);
		alert.setOnDismissListener(dismissListener);
		
		alert.setCancelable(cancelable);
		alert.show();
	}

	/**
	 * Reads the edit box whether or not it is visible.
	 */
	public String getEditText(){
	  return mEditText.getText().toString();
	}
	public EditText getEditTextView(){
		  return mEditText;
		}
	/**
	 * Dismisses only the shared instance from newAlert; does nothing if none was made or it is no
	 * longer reachable.
	 */
	public static void hideAlert() {
		if (mAlert != null) {
			SingletonDialogAlert alert = (SingletonDialogAlert) mAlert
					.get();
			if (alert != null)
				alert.dismiss();
		}
	}

	public boolean isShowing() {
		return mDialog.isShowing();
	}
}
