/*
 * Shows a fading banner when new devices are reported, and lets the user allow or blacklist a
 * single new device from a dialog. onNewDeviceNotified compares the stored count with the last one
 * shown. When the count changes, it updates the text, fades the banner in, and books a fade-out
 * ten seconds later. Taps go through BannerClickListener, and the dialog buttons call allowDevice
 * or addToBlacklist, which start PermitDeviceTask or KickDeviceTask requests.
 */
package com.qihoo.srouter.activity.view;

import android.view.animation.Animation;
import android.content.Context;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.widget.TextView;

import com.qihoo.srouter.R;
import com.qihoo.srouter.RouterApplication;
import com.qihoo.srouter.comp.AlertDialogHelper;
import com.qihoo.srouter.comp.LoadingDialog;
import com.qihoo.srouter.model.DeviceInfo;
import com.qihoo.srouter.task.KickDeviceTask;
import com.qihoo.srouter.task.PermitDeviceTask;
import com.qihoo.srouter.util.AppUtils;
import com.qihoo.srouter.util.Logger;
import com.qihoo.srouter.util.ToastHelper;

public class NewDeviceBanner {

	private TextView text;

	/**
	 * The count last shown, compared with the stored count to detect changes; 0 means no banner.
	 */
	int newDeviceCount;
	/**
	 * Device parsed from the latest non-zero notification. It may be null, in which case the name
	 * and id helpers return empty strings.
	 */
	DeviceInfo device;
	View rootView, layout;

	/**
	 * A single instance, so removeCallbacks can cancel an earlier scheduled hide before a new one
	 * is posted.
	 */
	private Runnable hideTask = new HideBannerTask(this);

	public NewDeviceBanner(View rootView) {
		this.rootView = rootView;
		initViews();
	}

	private View findView(int resId) {
		return rootView.findViewById(resId);
	}

	private void initViews() {
		layout = findView(R.id.new_device_layout);
		text = (TextView) findView(R.id.new_device_text);

		layout.setOnClickListener(new BannerClickListener(this));
	}

	/**
	 * Clears both the local and the application-stored counts, so a later notification with count
	 * 0 does not show the banner again.
	 */
	final void clearNewDevices() {
		newDeviceCount = 0;
		RouterApplication.clearNewDeviceCount(rootView.getContext());
		hideBanner();
	}

	public void setDevice(DeviceInfo device) {
		this.device = device;
	}

	/**
	 * A device that is known and not on Wi-Fi gets the PC icon; a null device or a Wi-Fi device
	 * gets the phone icon.
	 */
	private int getDeviceIcon() {
		if (device != null && !device.isWifi()) {
			return R.drawable.ic_device_pc;
		}
		return R.drawable.ic_device_phone;
	}

	private String getDeviceName() {
		return device == null ? "" : device.getDeviceName();
	}

	private String getDeviceId() {
		return device == null ? "" : device.getDeviceMac();
	}

	final void showAllowDialog() {
		AlertDialogHelper.showCustom(rootView.getContext(),
				R.string.new_devices_dialog_title, getDeviceIcon(), rootView
						.getContext().getString(
								R.string.new_devices_dialog_content_text,
								getDeviceName()),
				R.string.new_devices_dialog_allow_access,
				new AllowDeviceClickListener(this),
				R.string.new_devices_dialog_add_blacklist,
				new BlacklistClickListener2(this), null, true);
	}

	final void addToBlacklist() {
		String id = getDeviceId();
		String name = getDeviceName();

		Context context = rootView.getContext();
		// Blacklisting is refused when the id matches this phone's own MAC, so no kick request is
		// sent.
		if (AppUtils.isMyMac(context, id)) {
			ToastHelper
					.showBottomToast(context, R.string.device_black_add_me_tip);
		} else {
			final LoadingDialog loading = LoadingDialog.create(context);
			new KickDeviceTask(context).request(new DeleteDeviceCallback(this, loading, context, name),
					 id);
		}
	}

	final void allowDevice() {
		controlDevice(1, getDeviceId());
	}

	/**
	 * The status is passed both to the task constructor and as the request argument. The callback
	 * also receives it.
	 */
	protected void controlDevice(final int status, final String id) {
		Context context = rootView.getContext();
		final LoadingDialog loading = LoadingDialog.create(context);
		new PermitDeviceTask(context, status, id).request(
				new AddDeviceCallback(this, loading, context, status),
				String.valueOf(status));
	}

	/**
	 * Status 1 reports a control success or failure and status 0 a deny success or failure; any
	 * other status returns an empty string.
	 */
	public static String describeControlResult(Context context, int ret,
			int status) {
		String msg = "";
		if (status == 1) {
			msg = ret == 0 ? context
					.getString(R.string.device_switch_control_success)
					: context
							.getString(R.string.device_switch_control_fail);
		} else if (status == 0) {
			msg = ret == 0 ? context
					.getString(R.string.device_switch_deny_success)
					: context
							.getString(R.string.device_switch_control_fail);
		}
		return msg;
	}

	/**
	 * Runs only while the banner is visible. The fill keeps it transparent, and
	 * HideAnimationListener sets it GONE when the fade ends.
	 */
	final void hideBanner() {
		if (layout.getVisibility() == View.VISIBLE) {
			AlphaAnimation alphaAnim = new AlphaAnimation(1f, 0f);
			alphaAnim.setDuration(1000);
			alphaAnim.setFillAfter(true);
			layout.startAnimation(alphaAnim);
			alphaAnim.setAnimationListener(new HideAnimationListener(this));
		}
	}

	private void showBanner() {
		// While a fade-out is still running the layout still counts as visible, so no fade-in
		// starts.
		if (layout.getVisibility() != View.VISIBLE) {
			AlphaAnimation alphaAnim = new AlphaAnimation(0f, 1f);
			alphaAnim.setDuration(1000);
			alphaAnim.setFillAfter(true);
			layout.clearAnimation();
			layout.startAnimation(alphaAnim);
			layout.setVisibility(View.VISIBLE);
		}
	}

	public void onNewDeviceNotified(String msg) {
		int deviceCount = RouterApplication
				.getNewDeviceCount(rootView.getContext());
		Logger.debug("NewDevicesView", "notifyNewDevice newDeviceCount = "
				+ deviceCount + " mNewDeviceCount = " + newDeviceCount
				+ " msg = " + msg);

		// A count of zero hides the banner only if it had been showing a non-zero count.
		if (deviceCount == 0) {
			if (deviceCount != newDeviceCount) {
				newDeviceCount = deviceCount;
				hideBanner();
			}
		} else {
			// The device is replaced on every non-zero notification, even when the count is
			// unchanged.
			setDevice(DeviceInfo.fromJson(msg));
			if (deviceCount != newDeviceCount) {
				newDeviceCount = deviceCount;
				updateText();

				// Removing the pending hide and posting it again restarts the ten-second timer
				// each time the count changes.
				layout.removeCallbacks(hideTask);
				showBanner();
				layout.postDelayed(hideTask, 10000);
			}
		}

	}

	private void updateText() {
		text.setCompoundDrawablesWithIntrinsicBounds(0, getCountIcon(), 0, 0);
		text.setText(text.getContext().getString(
				R.string.diagnosis_new_devices, newDeviceCount));
	}

	/**
	 * One device uses the single-phone icon; more than one uses the multi-phone icon.
	 */
	private int getCountIcon() {
		return newDeviceCount > 1 ? R.drawable.diagnosis_device_icon_phones
				: R.drawable.diagnosis_device_icon_phone;
	}

	/**
	 * Ends the banner's fade-out by taking the banner out of the layout, so the next showBanner finds
	 * it not visible and fades it in again.
	 */
	static class HideAnimationListener implements Animation.AnimationListener {
		final NewDeviceBanner banner;

		HideAnimationListener(NewDeviceBanner banner) {
			this.banner = banner;
		}

		@Override
		public void onAnimationStart(Animation animation) {
		}

		@Override
		public void onAnimationEnd(Animation animation) {
			banner.layout.setVisibility(View.GONE);
		}

		@Override
		public void onAnimationRepeat(Animation animation) {
		}
	}
}
