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

	private Context mContext;
	private TextView mAlertTitle;
	private ScrollView mAlertContent;
	private Button mNegativeBtn;
	private Button mPositiveBtn;
	private ImageButton mCloseBtn;
	private CheckBox mCheckBox;

	/**
	 * Only newAlert() fills this. Instances from makeAlert() are never stored here, so newAlert()
	 * never reuses them and hideAlert() never reaches them.
	 */
	private static WeakReference<SingletonDialogAlert> mAlert;
	private View.OnClickListener mPListener;
	private View.OnClickListener mNListener;
	private View.OnClickListener mCListener;

	private View.OnClickListener mCheckBoxListener;
	private Dialog mDialog;

	private TextView mContentText;
	private ImageView mContentIcon;
	private boolean mDismissable = true;

	private EditText mEditText;
	
	/**
	 * Every instance calls this from its constructor, so every dialog uses a system alert window
	 * and can show without an Activity window. Android only lets an app add such a window when it
	 * holds the SYSTEM_ALERT_WINDOW permission.
	 */
	public void setBackgroudMode() {
		mDialog.getWindow().setType(WindowManager.LayoutParams.TYPE_SYSTEM_ALERT);
	}

	private SingletonDialogAlert(Context context) {

		this.mContext = context;
		mDialog = new Dialog(context, R.style.CustomDialog);

		mDialog.setContentView(R.layout.view_alert_dialog);

		setBackgroudMode();

		mAlertTitle = (TextView) findViewById(R.id.id_alert_dialog_title);

		mCloseBtn = (ImageButton) findViewById(R.id.id_alert_dialog_close_btn);
		mCloseBtn.setOnClickListener(this);

		mNegativeBtn = (Button) findViewById(R.id.id_alert_dialog_negative_btn);
		mNegativeBtn.setOnClickListener(this);

		mPositiveBtn = (Button) findViewById(R.id.id_alert_dialog_positive_btn);
		mPositiveBtn.setOnClickListener(this);

		mAlertContent = (ScrollView) findViewById(R.id.id_alert_dialog_content);

		mCheckBox = (CheckBox) findViewById(R.id.id_alert_dialog_checkbox);
		mCheckBox.setOnClickListener(this);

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
	 * When flag is true, the edit box replaces the scrolling content area. Text set with
	 * setContentText is then hidden.
	 */
	private SingletonDialogAlert(Context context, boolean flag) {
		this(context);
     if(flag){
    	 mEditText.setVisibility(View.VISIBLE);
    	 mAlertContent.setVisibility(View.GONE);
     }
	}

	public View findViewById(int paramInt) {
		return mDialog.findViewById(paramInt);
	}

	public LayoutInflater getLayoutInflater() {
		return mDialog.getLayoutInflater();

	}

	public void setTitleText(CharSequence paramCharSequence) {
		mAlertTitle.setText(paramCharSequence);
	}

	public void setTitleText(int paramInt) {
		mAlertTitle.setText(paramInt);

	}

	/**
	 * 设置Dialog内容View
	 * 
	 * @param paramView
	 * @param paramLayoutParams
	 */
	public void setContentView(View paramView,
			ViewGroup.LayoutParams paramLayoutParams) {
		mAlertContent.removeAllViews();
		mAlertContent.addView(paramView, paramLayoutParams);
	}

	/**
	 * 设置Dialog内容View
	 * 
	 * @param paramView
	 */
	public void setContentView(View paramView) {
		mAlertContent.removeAllViews();
		mAlertContent.addView(paramView);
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
		getLayoutInflater().inflate(viewId, mAlertContent);
	}

	public void setContentText(CharSequence paramCharSequence) {
		setContent(-1, paramCharSequence);
	}

	/**
	 * Only a positive iconId shows the icon. A value of 0 or below, such as the -1 used by
	 * setContentText, hides it. Text alignment is always reset to LEFT.
	 */
	public void setContent(int iconId, CharSequence paramCharSequence) {
		if (0 < iconId) {
			setContextIcon(iconId);
			showContextIcon();
		} else {
			hideContextIcon();
		}
		setContentText(paramCharSequence, Gravity.LEFT);
	}

	public void setContentText(CharSequence paramCharSequence, int alingType) {
		mContentText.setText(paramCharSequence);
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

	public void setContentText(int paramInt) {
		setContentText(paramInt, Gravity.LEFT);
	}

	public void setContentText(int paramInt1, int paramInt2) {
		// Resources resolve through the context given at construction. For a reused instance that
		// is the first caller's context.
		setContentText(mContext.getText(paramInt1), paramInt2);
	}

	public void setPositiveButton(int paramInt,
			View.OnClickListener paramOnClickListener) {
		setPositiveButton(mContext.getText(paramInt), paramOnClickListener);
	}

	public void setCloseButton(
			View.OnClickListener paramOnClickListener) {
		mCloseBtn.setVisibility(View.VISIBLE);
		mCListener = paramOnClickListener;
	}

	public void setPositiveButton(CharSequence paramCharSequence,
			View.OnClickListener paramOnClickListener) {
		mPositiveBtn.setText(paramCharSequence);
		mPositiveBtn.setVisibility(View.VISIBLE);
		mPListener = paramOnClickListener;

	}

	public void setNegativeButton(int paramInt,
			View.OnClickListener paramOnClickListener) {
		setNegativeButton(mContext.getText(paramInt), paramOnClickListener);
	}

	public void setNegativeButton(CharSequence paramCharSequence,
			View.OnClickListener paramOnClickListener) {
		mNegativeBtn.setText(paramCharSequence);
		mNegativeBtn.setVisibility(View.VISIBLE);
		mNListener = paramOnClickListener;
	}

	public void setDialogCheckBox(CharSequence text,
			View.OnClickListener paramOnClickListener) {
		mCheckBox.setVisibility(View.VISIBLE);
		mCheckBox.setText(text);
		this.mCheckBoxListener = paramOnClickListener;

	}

	public void setOnDismissListener(
			DialogInterface.OnDismissListener paramOnDismissListener) {
		mDialog.setOnDismissListener(paramOnDismissListener);
	}

	public boolean isDialogCheckBoxChecked() {
		return mCheckBox.isChecked();

	}

	public void show() {
		try {
			mDialog.show();
		} catch (Exception e) {
			// Failures such as a lost window token or a denied window type are only logged, and
			// the alert just does not appear. Appending "" turns a null message into the text
			// "null".
			LogUtil.d("SingletonDialogAlert", e.getMessage() + "");
		}
	}

	public void dismiss() {
		try {
			// Errors here are dropped silently, so hideAlert() and the auto-dismiss in onClick
			// never throw.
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
	public void onClick(View paramView) {
		int id = paramView.getId();
		switch (id) {
		case R.id.id_alert_dialog_close_btn:
			if (this.mCListener != null)
				mCListener.onClick(paramView);
			else
				break;
			break;

		case R.id.id_alert_dialog_checkbox:
			if (this.mCheckBoxListener != null)
				mCheckBoxListener.onClick(paramView);
			// Ticking the box keeps the dialog open.
			return;

		case R.id.id_alert_dialog_negative_btn:
			if (this.mNListener != null)
				mNListener.onClick(paramView);
			else
				break;
			break;

		case R.id.id_alert_dialog_positive_btn:
			if (this.mPListener != null)
				mPListener.onClick(paramView);
			else
				break;
			break;

		default:
			break;
		}

		if (mDismissable)
			dismiss();
	}

	public void setDismissable(boolean paramBoolean) {
		this.mDismissable = paramBoolean;
	}

	/**
	 * The shared instance stays reachable while its dialog shows, because its buttons hold it as
	 * click listener. Once it is dismissed, the reference may be cleared and a fresh instance
	 * built. A reused instance ignores paramContext and keeps all earlier state. A negative
	 * button, close button, checkbox, dismiss listener or mDismissable set by an earlier alert
	 * stays in force unless the caller overwrites it.
	 */
	private static SingletonDialogAlert newAlert(Context paramContext) {
		SingletonDialogAlert mSingletonDialogAlert;
		if (mAlert != null) {
			mSingletonDialogAlert = mAlert.get();
			if (null != mSingletonDialogAlert)
				return (SingletonDialogAlert) mSingletonDialogAlert;
		}
		mSingletonDialogAlert = new SingletonDialogAlert(paramContext);
		mAlert = new WeakReference<SingletonDialogAlert>(mSingletonDialogAlert);

		return (SingletonDialogAlert) mSingletonDialogAlert;
	}

	public static SingletonDialogAlert makeAlert(Context paramContext) {
		  return makeAlert(paramContext,false);
	 }
	
	/**
	 * This always builds a new, untracked instance. The caller owns it and must dismiss it itself.
	 */
	public static SingletonDialogAlert makeAlert(Context paramContext,boolean flag) {
		SingletonDialogAlert mSingletonDialogAlert;
		mSingletonDialogAlert = new SingletonDialogAlert(paramContext,flag);
		return mSingletonDialogAlert;
	}

	/**
	 * 通用Dialog
	 */
	public static void showAlert(Context paramContext,
			CharSequence paramCharSequence1,
			CharSequence paramCharSequence2,
			View.OnClickListener paramOnClickListener, boolean cancel) {
		SingletonDialogAlert localAlert = newAlert(paramContext);
		localAlert.setTitleText(paramCharSequence1);
		localAlert.setContentText(paramCharSequence2);

		localAlert.setPositiveButton(R.string.confirm_label,
				paramOnClickListener);
		localAlert.show();
	}

	/**
	 * 通用Dialog
	 */
	public static void showAlert(Context paramContext,
			CharSequence paramCharSequence1,
			CharSequence paramCharSequence2,
			View.OnClickListener paramOnClickListener) {
		SingletonDialogAlert localAlert = newAlert(paramContext);
		localAlert.setTitleText(paramCharSequence1);
		localAlert.setContentText(paramCharSequence2);

		localAlert.setPositiveButton(R.string.confirm_label,
				paramOnClickListener);
		localAlert.show();

	}

	/**
	 * 通用Dialog
	 */
	public static void showAlert(Context paramContext,
			CharSequence paramCharSequence1,
			CharSequence paramCharSequence2,
			View.OnClickListener paramOnClickListener1,
			View.OnClickListener paramOnClickListener2, boolean paramBoolean) {
		SingletonDialogAlert localAlert = newAlert(paramContext);
		localAlert.setTitleText(paramCharSequence1);
		localAlert.setContentText(paramCharSequence2);

		localAlert.setPositiveButton(R.string.confirm_label,
				paramOnClickListener1);
		localAlert.setNegativeButton(R.string.cancel_label,
				paramOnClickListener2);

		// With false, the back key no longer closes the dialog. On the shared instance this stays
		// in effect for later alerts.
		localAlert.setCancelable(paramBoolean);
		localAlert.show();
	}

	/**
	 * 通用Dialog
	 */
	public static void showAlert(Context paramContext,
			CharSequence paramCharSequence1,
			CharSequence paramCharSequence2,
			View.OnClickListener paramOnClickListener1,
			View.OnClickListener paramOnClickListener2) {
		SingletonDialogAlert localAlert = newAlert(paramContext);
		localAlert.setTitleText(paramCharSequence1);
		localAlert.setContentText(paramCharSequence2);

		localAlert.setPositiveButton(R.string.confirm_label,
				paramOnClickListener1);
		localAlert.setNegativeButton(R.string.cancel_label,
				paramOnClickListener2);

		localAlert.show();

	}

	/**
	 * 通用Dialog
	 */
	public static void showAlert(Context paramContext, int paramInt1,
			int paramInt2, View.OnClickListener paramOnClickListener) {
		SingletonDialogAlert localAlert = newAlert(paramContext);
		localAlert.setTitleText(paramInt1);
		localAlert.setContentText(paramInt2);
		localAlert.setPositiveButton(R.string.confirm_label,
				paramOnClickListener);
		localAlert.show();
	}

	/**
	 * 通用Dialog
	 */
	public static void showAlert(Context paramContext, int paramInt1,
			int paramInt2, View.OnClickListener paramOnClickListener1,
			View.OnClickListener paramOnClickListener2) {
		SingletonDialogAlert localAlert = newAlert(paramContext);
		localAlert.setTitleText(paramInt1);
		localAlert.setContentText(paramInt2);
		localAlert.setPositiveButton(R.string.confirm_label,
				paramOnClickListener1);
		localAlert.setNegativeButton(R.string.cancel_label,
				paramOnClickListener2);
		localAlert.show();
	}

	/**
	 * 通用Dialog
	 */
	public static void showAlert(Context paramContext, String paramString1,
			String paramString2, View.OnClickListener paramOnClickListener1,
			View.OnClickListener paramOnClickListener2) {
		SingletonDialogAlert localAlert = newAlert(paramContext);
		localAlert.setTitleText(paramString1);
		localAlert.setContentText(paramString2);
		localAlert.setPositiveButton(R.string.confirm_label,
				paramOnClickListener1);
		localAlert.setNegativeButton(R.string.cancel_label,
				paramOnClickListener2);
		localAlert.show();
	}

	public static void showAlert(Context paramContext, int titleId,int contentIconId, String contentText,int ptId,
			View.OnClickListener paramOnClickListener1,int ntId,
			View.OnClickListener paramOnClickListener2,DialogInterface.OnDismissListener paramOnDismissListener, boolean paramBoolean) {
		SingletonDialogAlert localAlert = newAlert(paramContext);
		localAlert.setTitleText(titleId);
		localAlert.setContent(contentIconId, contentText);
		localAlert.setPositiveButton(ptId, paramOnClickListener1);
		localAlert.setNegativeButton(ntId, paramOnClickListener2);
		// This replaces any dismiss listener left on the shared instance. Passing null clears it.
		localAlert.setOnDismissListener(paramOnDismissListener);
		
		localAlert.setCancelable(paramBoolean);
		localAlert.show();
	}

	public String getEditText(){
	  return mEditText.getText().toString();
	}
	public EditText getEditTextView(){
		  return mEditText;
		}
	/**
	 * This only closes the shared newAlert() instance. It does nothing if none exists or the
	 * reference was cleared.
	 */
	public static void hideAlert() {
		if (mAlert != null) {
			SingletonDialogAlert mSingletonDialogAlert = (SingletonDialogAlert) mAlert
					.get();
			if (mSingletonDialogAlert != null)
				mSingletonDialogAlert.dismiss();
		}
	}

	public boolean isShowing() {
		return mDialog.isShowing();
	}
}
