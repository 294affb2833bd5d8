/*
 * Shows one of several full-screen safety or health tip panels, chosen by an integer type given at
 * construction. The constructor inflates the matching layout and wires its close button to this
 * listener. show then wraps that view in a new focusable PopupWindow over the given anchor. A
 * click on the close button or a call to dismiss closes it.
 */
package com.qihoo.srouter.activity.view;

import android.app.Activity;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import com.qihoo.srouter.R;
import com.qihoo.srouter.util.DeviceInfo;
import com.qihoo.srouter.reflect.PopupWindowHelper;

public class SafeTipsPopup implements View.OnClickListener, PopupWindow.OnDismissListener {

	private PopupWindow popupWindow;

	private Activity activity;

	private View contentView;
	private View windowView;
	private View closeButton;

	private int tipType;

	public SafeTipsPopup(Activity activity, int tipType) {
		this.activity = activity;
		this.tipType = tipType;
		initView();
	}

	public void show(View v) {
		// A new window is built on every call, full screen and focusable, and it shares the dim
		// background color of SpeedTestPopup.
		popupWindow = new PopupWindow(contentView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, true);
		popupWindow.setAnimationStyle(R.style.PopupAnimation);
		popupWindow.setBackgroundDrawable(new ColorDrawable(SpeedTestPopup.backgroundColor));
		popupWindow.showAtLocation(v, Gravity.NO_GRAVITY, 0, 0);
		popupWindow.setOnDismissListener(this);
		if (DeviceInfo.isIceCreamSandwichOrLater()) {
			PopupWindowHelper.applyWindowStyle(popupWindow);
		}
	}

	@Override
	public void onDismiss() {

	}

	public void dismiss() {
		// Guards calls made before show, when no window exists yet.
		if (popupWindow != null) {
			popupWindow.dismiss();
		}
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.safe_tips_close) {
			dismiss();
		}
	}

	private void initView() {
		// Types 1 to 10 each select a layout; 7 and 8 share one, and 8 also hides the left logo.
		// Any other type leaves contentView null, so the lookups below throw a
		// NullPointerException from the constructor.
		if (tipType == 1) {
			contentView = LayoutInflater.from(activity).inflate(R.layout.view_safe_tips_wifly, null, false);
		} else if (tipType == 2) {
			contentView = LayoutInflater.from(activity).inflate(R.layout.view_safe_tips_daohao, null, false);
		} else if (tipType == 3) {
			contentView = LayoutInflater.from(activity).inflate(R.layout.view_safe_tips_dns, null, false);
		} else if (tipType == 4) {
			contentView = LayoutInflater.from(activity).inflate(R.layout.view_safe_tips_bad_url, null, false);
		} else if (tipType == 5) {
			contentView = LayoutInflater.from(activity).inflate(R.layout.view_safe_tips_24g, null, false);
		} else if (tipType == 6) {
			contentView = LayoutInflater.from(activity).inflate(R.layout.view_safe_tips_5g, null, false);
		} else if (tipType == 7) {
			contentView = LayoutInflater.from(activity).inflate(R.layout.view_health_tips, null, false);
		} else if (tipType == 8) {
			contentView = LayoutInflater.from(activity).inflate(R.layout.view_health_tips, null, false);
			contentView.findViewById(R.id.id_safe_tips_left_logo).setVisibility(View.GONE);
		} else if (tipType == 9) {
			contentView = LayoutInflater.from(activity).inflate(R.layout.view_safe_tips_heart_bleed, null, false);
		} else if (tipType == 10) {
			contentView = LayoutInflater.from(activity).inflate(R.layout.view_safe_tips_arp_attack, null, false);
		}

		// Every chosen layout must contain the close button id, or setting its listener fails.
		windowView = contentView.findViewById(R.id.safe_tips_popup_window);
		closeButton = contentView.findViewById(R.id.safe_tips_close);
		closeButton.setOnClickListener(this);
	}
}
