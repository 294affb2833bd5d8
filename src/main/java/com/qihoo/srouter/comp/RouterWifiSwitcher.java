/*
 * Keeps a switch view in step with the current router's Wi-Fi state and turns that Wi-Fi on or
 * off. Only when a router is current does the constructor show the stored state, start a
 * WifiConfigTask and register a receiver for pushed switch updates. Call onDestroy to unregister
 * that receiver. A click needs a logged-in user, asks before turning Wi-Fi off unless the user
 * opted out, and then sends a WifiControlTask. State lives in the shared RouterInfo from
 * OnlineManager and in an int cached per router. The package-visible members let the helper
 * listener, callback and receiver classes reach back in.
 */
package com.qihoo.srouter.comp;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Intent;
import android.content.IntentFilter;

import com.qihoo.srouter.R;
import com.qihoo.srouter.ex.cache.CacheDataStore;
import com.qihoo.srouter.ex.cache.RouterPrefs;
import com.qihoo.srouter.model.RouterInfo;
import com.qihoo.srouter.task.WifiConfigTask;
import com.qihoo.srouter.task.WifiControlTask;
import com.qihoo.srouter.util.OnlineManager;

/**
 * Drives the router Wi-Fi switch. type 2 reads and writes the 5G status, type 1 the 2.4G status, and any
 * other value writes both.
 */
public class RouterWifiSwitcher {
	Activity activity;
	/**
	 * Holds the latest control task; each requestSwitch call replaces it.
	 */
	WifiControlTask requester;

	private int type;
	private OnPositionListener statusListener;

	/**
	 * Registered only if a router was current at construction time.
	 */
	BroadcastReceiver wifiReceiver = new WifiSwitchReceiver(this);

	public RouterWifiSwitcher(Activity activity, int type, OnPositionListener listener) {
		this.activity = activity;
		statusListener = listener;
		this.type = type;

		RouterInfo info = OnlineManager.getCurrentRouterInfo(this.activity);
		if (info != null) {
			fetchAndRefresh();
			registerReceiver();
		}
	}

	public void onDestroy() {
		unregisterReceiver();
	}

	private void registerReceiver() {
		IntentFilter filter = new IntentFilter(
				"com.qihoo.srouter.ACTION_REFRESH_PART_NOTIFICATION_SWITHER");
		try {
			activity.registerReceiver(wifiReceiver, filter);
		} catch (Exception ignored) {
			// ignored
		}
	}

	private void unregisterReceiver() {
		// unregisterReceiver throws when the receiver was never registered, for example when no
		// router was current; that exception is swallowed.
		try {
			activity.unregisterReceiver(wifiReceiver);
		} catch (Exception ignored) {
			// ignored
		}
	}

	final void saveSwitchStatus(int status) {
		RouterInfo info = OnlineManager.getCurrentRouterInfo(activity);
		if (info != null) {
			// Status is cached per router, keyed by its MAC.
			String key = info.getMac() + "_wifi_status_switcher";
			CacheDataStore.saveInt(activity, key, status);
		}
	}

	private void fetchAndRefresh() {
		RouterInfo info = OnlineManager.getCurrentRouterInfo(activity);
		if (info != null) {
			// Shows the current state at once, before the WifiConfigTask result replaces it.
			notifyStatusChanged();
			new WifiConfigTask(activity)
					.execute(new WifiSwitchCallback(this));
		}
	}

	final void notifyStatusChanged() {
		// A finishing activity gets no listener calls, so late task results don't reach a closing
		// screen.
		if (activity.isFinishing()) {
			return;
		}

		RouterInfo info = OnlineManager.getCurrentRouterInfo(activity);
		if (info != null) {
			// Any type other than 2 reports the 2.4G status.
			int pos = info.getWifiStatus();
			if (type == 2) {
				pos = info.getWifiStatus5g();
			}

			if (statusListener != null) {
				statusListener.onPosition(pos);
			}
		}
	}

	public void onSwitchClick() {
		// A user who is not logged in only gets a prompt whose confirm button leads to the login
		// screen.
		boolean login = OnlineManager.isUserLoggedIn(activity);
		if (login) {
			toggleWifiSwitch();
		} else {
			AlertDialogHelper.showConfirm(
					activity,
					activity.getString(R.string.dialog_title_notify),
					activity.getString(R.string.dialog_need_login),
					new LoginClickListener(this), null);
		}
	}

	private void toggleWifiSwitch() {
		RouterInfo info = OnlineManager.getCurrentRouterInfo(activity);
		// Without a current router there is nothing to switch.
		if (info == null) {
			return;
		}
		int pos = info.getWifiStatus();
		if (type == 2) {
			pos = info.getWifiStatus5g();
		}

		// Status 1 means on, and turning it off may need confirmation; any other value sends a
		// request to turn it on (1).
		if (pos == 1) {
			// When this stored flag is set, the close request goes out without asking.
			boolean checked = RouterPrefs.loadFlagBoolean(activity,
					"close_wifi_not_confirm");
			if (checked) {
				requestSwitch(0);
			} else {
				AlertDialogHelper alert = AlertDialogHelper.create(activity);
				alert.setTitleRes(R.string.wifi_switch_dialog_title);
				alert.setContentRes(R.string.wifi_switch_dialog_content);
				alert.setCheckBox(
						activity.getString(R.string.dialog_not_notice), null);
				alert.setPositiveButtonRes(R.string.confirm_label,
						new WifiCloseClickListener(this, alert));
				alert.setNegativeButtonRes(R.string.cancel_label, null);
				alert.show();
			}
		} else {
			requestSwitch(1);
		}
	}

	final void requestSwitch(int pos) {
		// The loading dialog can be cancelled, and DialogCancelListener handles the cancel.
		ImageLoadingDialog dialog = ImageLoadingDialog
				.createWithCancelable(activity, true);
		dialog.setCancelListener(new DialogCancelListener(this));

		requester = new WifiControlTask(activity);
		final RequestTaskCallback callback = new RequestTaskCallback(this,
				dialog, pos);
		// Sends the target status and then the switch type as strings; turning 5G off sends "0"
		// and "2".
		requester.execute(callback, String.valueOf(pos),
				String.valueOf(type));
	}

	/**
	 * Writes a confirmed status into the shared RouterInfo for this switch's band, saves it,
	 * broadcasts router_info_data_changed and refreshes the listener. For example, status 0 with
	 * type 1 clears only the 2.4G field, while type 0 clears both.
	 */
	final void applySwitchStatus(int status) {
		RouterInfo info = OnlineManager.getCurrentRouterInfo(activity);
		if (info != null) {
			// The per-router cache is written whatever the type.
			saveSwitchStatus(status);
			if (type == 2) {
				info.setWifiStatus5g(status);
			} else if (type == 1) {
				info.setWifiStatus(status);
			} else {
				info.setWifiStatus(status);
				info.setWifiStatus5g(status);
			}

			OnlineManager.saveRouterInfo(activity, info);

			Intent intent = new Intent("router_info_data_changed");
			activity.sendBroadcast(intent);

			notifyStatusChanged();
		}
	}

	/**
	 * Builds the result toast text by filling the success or failure string with an action word.
	 * Code 0 means success, so code 0 with requestStatus 0 gives the success text with the close
	 * label. Any nonzero code picks the failure text.
	 */
	final String buildSwitchMessage(int code, int requestStatus) {
		String btnText;
		if (requestStatus == 0) {
			btnText = activity.getString(R.string.onekeywifi_btn_close);
		} else {
			btnText = activity.getString(R.string.onekeywifi_btn_open);
		}

		int resId = (code == 0 ? R.string.router_wifi_switch_success
				: R.string.router_wifi_switch_fail);
		return activity.getString(resId, btnText);
	}
}
