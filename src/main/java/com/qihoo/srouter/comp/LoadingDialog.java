/*
 * Wraps a non-cancelable, custom-styled Dialog that shows a message beside an icon spinning at
 * constant speed. The static create overloads build it and set the text only when the message is
 * non-empty, so otherwise the layout's default text stays. Call show to attach the spin and
 * display the dialog, and dismiss to stop the spin and hide it. Both do nothing when the dialog is
 * already in the requested state.
 */
package com.qihoo.srouter.comp;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.TextView;

import com.qihoo.srouter.R;

public final class LoadingDialog {
	private Context context;
	private Dialog dialog;
	private TextView textView;
	private ImageView iconView;
	private Animation rotateAnimation;

	private LoadingDialog(Context context) {
		this.context = context;
		dialog = new Dialog(context, R.style.CustomDialog);
		dialog.setContentView(R.layout.view_text_loading_dialog);
		// Starts non-cancelable; setCancelable can relax this later, and setOnCancelListener then
		// receives back presses.
		dialog.setCancelable(false);
		dialog.setCanceledOnTouchOutside(false);

		iconView = (ImageView) findViewById(R.id.id_text_loading_icon);
		textView = (TextView) findViewById(R.id.id_text_loading_text);
		rotateAnimation = AnimationUtils.loadAnimation(this.context,
				R.anim.rotate_loading);
		// Replaces any interpolator from the animation resource, so the rotation speed stays
		// steady.
		rotateAnimation.setInterpolator(new LinearInterpolator());
	}

	public View findViewById(int id) {
		return dialog.findViewById(id);
	}

	public void setMessage(CharSequence message) {
		textView.setText(message);
	}

	public boolean isShowing() {
		return dialog.isShowing();
	}

	public void show() {
		if (!dialog.isShowing()) {
			// The animation is attached again on every show because dismiss clears it from the
			// icon.
			iconView.setAnimation(rotateAnimation);
			dialog.show();
		}
	}

	public void dismiss() {
		if (dialog.isShowing()) {
			iconView.clearAnimation();
			try {
				// Any exception thrown by the underlying dismiss is swallowed, so this call never
				// throws from there.
				dialog.dismiss();
			} catch (Exception e) {
				// ignored
			}
		}
	}

	public static LoadingDialog create(Context context, CharSequence message) {
		LoadingDialog dialog = new LoadingDialog(context);
		if (!TextUtils.isEmpty(message)) {
			dialog.setMessage(message);
		}

		return dialog;
	}

	public static LoadingDialog create(Context context, int msgId) {
		// Resolves the string resource first, then follows the same empty-message rule.
		return create(context, context.getText(msgId));
	}

	public static LoadingDialog create(Context context) {
		// A null message counts as empty, so the layout's default text is kept.
		return create(context, null);
	}

	/**
	 * Creates a dialog with the layout's default text and shows it.
	 */
	public static LoadingDialog show(Context context) {
		LoadingDialog dialog = create(context);
		dialog.show();
		return dialog;
	}

	public void setCancelable(boolean flag) {
		dialog.setCancelable(flag);
	}

	public void setOnCancelListener(DialogInterface.OnCancelListener listener) {
		dialog.setOnCancelListener(listener);
	}
}
