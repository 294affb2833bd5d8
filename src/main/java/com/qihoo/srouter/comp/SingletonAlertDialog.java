/*
 * A confirmation dialog shared through one weakly held instance. showConfirm reuses the live
 * dialog if one is still referenced, or else builds one from the given context. It then fills in
 * the title, body text and the OK/Cancel labels and listeners, and shows the dialog. Every wired
 * button goes through a single onClick, which runs the matching listener and then dismisses the
 * dialog. Because the instance is shared, each showConfirm call replaces the text and listeners of
 * a dialog that may still be on screen.
 */
package com.qihoo.srouter.comp;

import android.app.Dialog;
import android.content.Context;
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
import com.qihoo.srouter.util.Logger;

import java.lang.ref.WeakReference;

public final class SingletonAlertDialog implements View.OnClickListener {
	private Context context;
	private Dialog dialog;
	private TextView titleView, contentText;
	private CheckBox checkBox;
	private ScrollView contentScroll;
	private EditText editText;
	private ImageView contentIcon;
	private Button positiveButton, negativeButton;
	private ImageButton closeButton;
	private View.OnClickListener positiveListener, negativeListener,
			closeListener, checkboxListener;
	/**
	 * Set to true and never changed in this class, so every routed click ends in dismiss.
	 */
	private boolean dismissOnClick = true;

	/**
	 * Held weakly, so the cached dialog and the context it keeps can be collected once nothing
	 * else refers to them.
	 */
	private static WeakReference instance;

	private SingletonAlertDialog(Context context) {
		this.context = context;
		dialog = new Dialog(context, R.style.CustomDialog);
		dialog.setContentView(R.layout.view_alert_dialog);

		// The window type is set before any view lookup or show, so the type is in place when the
		// dialog is first displayed.
		applyWindowType();

		titleView = (TextView) findDialogView(R.id.id_alert_dialog_title);
		closeButton = (ImageButton) findDialogView(R.id.id_alert_dialog_close_btn);
		closeButton.setOnClickListener(this);

		negativeButton = (Button) findDialogView(R.id.id_alert_dialog_negative_btn);
		negativeButton.setOnClickListener(this);
		positiveButton = (Button) findDialogView(R.id.id_alert_dialog_positive_btn);
		positiveButton.setOnClickListener(this);
		contentScroll = (ScrollView) findDialogView(R.id.id_alert_dialog_content);

		checkBox = (CheckBox) findDialogView(R.id.id_alert_dialog_checkbox);
		editText = (EditText) findDialogView(R.id.id_alert_edit);

		// The content layout is inflated without a parent; its text and icon views are found in it
		// before it is added to the scroll area.
		View contentView = getInflater().inflate(
				R.layout.view_alert_dialog_content, null);
		contentText = (TextView) contentView
				.findViewById(R.id.alert_content_text);
		contentIcon = (ImageView) contentView
				.findViewById(R.id.alert_content_icon);
		addContentView(contentView);
	}

	// Shows the dialog as a system alert window, independent of any activity.
	public void applyWindowType() {
		dialog.getWindow().setType(
				WindowManager.LayoutParams.TYPE_SYSTEM_ALERT);
	}

	public View findDialogView(int id) {
		return dialog.findViewById(id);
	}

	public LayoutInflater getInflater() {
		return dialog.getLayoutInflater();
	}

	public void setTitle(int resId) {
		titleView.setText(resId);
	}

	public void addContentView(View contentView) {
		contentScroll.addView(contentView);
	}

	public void setContentText(CharSequence text, int gravity) {
		contentText.setText(text);
		contentText.setGravity(gravity);
	}

	public void setContentTextRes(int resId) {
		// Uses left gravity by default, so body text lines up on the left.
		setContentTextResWithGravity(resId, Gravity.LEFT);
	}

	public void setContentTextResWithGravity(int resId, int gravity) {
		setContentText(context.getText(resId), gravity);
	}

	public void setPositiveButtonRes(int resId, View.OnClickListener listener) {
		setPositiveButton(context.getText(resId), listener);
	}

	/**
	 * Setting a button makes it visible and replaces any earlier listener, including a reused
	 * dialog's previous one.
	 */
	public void setPositiveButton(CharSequence text, View.OnClickListener listener) {
		positiveButton.setText(text);
		positiveButton.setVisibility(View.VISIBLE);
		positiveListener = listener;
	}

	public void setNegativeButtonRes(int resId, View.OnClickListener listener) {
		setNegativeButton(context.getText(resId), listener);
	}

	public void setNegativeButton(CharSequence text, View.OnClickListener listener) {
		negativeButton.setText(text);
		negativeButton.setVisibility(View.VISIBLE);
		negativeListener = listener;
	}

	public void show() {
		try {
			// Failures from show are logged, not thrown, so callers carry on as if the dialog
			// appeared.
			dialog.show();
		} catch (Exception e) {
			// Appending "" makes a null exception message log as the text "null".
			Logger.debug("SingletonDialogAlert", e.getMessage() + "");
		}
	}

	public void dismiss() {
		try {
			dialog.dismiss();
		} catch (Exception e) {
			// ignored
		}
	}

	@Override
	public void onClick(View v) {
		// Dispatches on the clicked view's id; an id with no match runs no listener but still
		// reaches the dismiss step.
		switch (v.getId()) {
		case R.id.id_alert_dialog_positive_btn:
			if (positiveListener != null) {
				positiveListener.onClick(v);
			}
			break;
		case R.id.id_alert_dialog_close_btn:
			if (closeListener != null) {
				closeListener.onClick(v);
			}
			break;
		case R.id.id_alert_dialog_checkbox:
			if (checkboxListener != null) {
				checkboxListener.onClick(v);
			}
			break;
		case R.id.id_alert_dialog_negative_btn:
			if (negativeListener != null) {
				negativeListener.onClick(v);
			}
			break;
		}
		// Dismissal comes after the listener, so the listener runs while the dialog is still
		// showing.
		if (dismissOnClick) {
			dismiss();
		}
	}

	/**
	 * Returns the cached dialog while its weak reference still holds it; otherwise it builds a new
	 * one from this call's context and caches it. A reused dialog keeps the context it was first
	 * built with and ignores the one passed in.
	 */
	private static SingletonAlertDialog getInstance(Context context) {
		SingletonAlertDialog dialog = null;
		if (instance != null) {
			dialog = (SingletonAlertDialog) instance.get();
			if (dialog != null) {
				return dialog;
			}
		}
		dialog = new SingletonAlertDialog(context);
		instance = new WeakReference(dialog);
		return dialog;
	}

	public static void showConfirm(Context context, int titleRes,
			int contentRes, View.OnClickListener okListener,
			View.OnClickListener cancelListener) {
		SingletonAlertDialog dialog = getInstance(context);
		dialog.setTitle(titleRes);
		dialog.setContentTextRes(contentRes);
		// Labels are always confirm and cancel; a null listener is allowed, and that button then
		// only dismisses.
		dialog.setPositiveButtonRes(R.string.confirm_label, okListener);
		dialog.setNegativeButtonRes(R.string.cancel_label, cancelListener);
		dialog.show();
	}
}
